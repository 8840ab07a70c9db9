/*
 * Writes an SQL UPDATE over the context's tables followed by a SET list, with one column = value
 * pair per map entry in the map's iteration order; e.g. entries for a and b give SET a = value, b
 * = value.
 */
package unnamed;

import io.requery.sql.Keyword;
import io.requery.sql.QueryBuilder;

import java.util.Map;

class UpdateStatementWriter implements SqlWriter<Map<ColumnKey<?>, Object>> {
    @Override
    public void write(final UpdateWriterContext writerContext, final Map<ColumnKey<?>, Object> entityMap) {
        QueryBuilder queryBuilder = writerContext.builder();
        queryBuilder.keyword(Keyword.UPDATE);
        writerContext.appendTables();
        queryBuilder.keyword(Keyword.SET);
        int count = 0;

        for (Map.Entry<ColumnKey<?>, Object> entry : entityMap.entrySet()) {
            // The comma goes before every entry except the first, so a single entry gets no comma.
            if (count > 0) {
                queryBuilder.append(",");
            }
            writerContext.appendColumn(entry.getKey());
            writerContext.appendOperator(ComparisonOperator.EQUAL);
            writerContext.appendValue(entry.getKey(), entry.getValue());
            count++;
        }

    }
}
