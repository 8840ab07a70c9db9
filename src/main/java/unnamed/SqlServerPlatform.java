/*
 * Adjusts a base SQL platform for a database with BIT booleans and IDENTITY columns. addMappings
 * swaps the type under code 16 for a bit-backed boolean and adds a function alias; the writer
 * getters supply IDENTITY column text, a limit writer that turns a null offset into 0, an ordering
 * writer that gives limited unordered selects a key ordering, and an upsert writer ending in a
 * semicolon. Batched generated keys are reported as unsupported.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SqlServerPlatform extends BasePlatform {

    private final GeneratedColumnWriter identityAttributes;

    public SqlServerPlatform() {
        this.identityAttributes = new IdentityAttributes();
    }

    @Override
    public void addMappings(TypeMapping dataTypesBuilder) {
        super.addMappings(dataTypesBuilder);
        // Replaces the mapping the base class registered under code 16, so that code now reads and
        // writes through BooleanBitType.
        dataTypesBuilder.replaceType(16, new BooleanBitType());
        dataTypesBuilder.aliasFunction(new SqlFunction.Name("getutcdate"), ArrayResultTask.class);
    }

    @Override
    public GeneratedColumnWriter generatedColumnWriter() {
        // One shared instance is returned; the other writer getters build a new object per call.
        return identityAttributes;
    }

    @Override
    public SqlWriter<LimitClause> limitWriter() {
        return new NullableIntegerType();
    }

    @Override
    public SqlWriter<OrderByClause> orderByWriter() {
        return new GeneratedKeyHandler();
    }

    @Override
    public SqlWriter<Map<ColumnKey<?>, Object>> upsertWriter() {
        return new StatementTerminator();
    }

    @Override
    public boolean supportsBatchGeneratedKeys() {
        return false;
    }

    private static class BooleanBitType extends BaseType<Boolean> implements PrimitiveBooleanType {

        BooleanBitType() {
            super(Boolean.class, Types.BIT);
        }

        /**
         * A checked SQLException from getBoolean is rethrown unchanged through sneakyThrow, as
         * this override declares none.
         */
        @Override
        public boolean readBoolean(ResultSet resultSet, int columnIndex) {
            try {
                return resultSet.getBoolean(columnIndex);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        @Override
        public void writeBoolean(PreparedStatement preparedStatement, int index, boolean in) throws SQLException {
            preparedStatement.setBoolean(index, in);
        }

        @Override
        public Boolean read(ResultSet results, int columnIndex) throws SQLException {
            // getBoolean gives false for a SQL NULL, so wasNull is checked afterwards to return
            // null instead.
            boolean value = results.getBoolean(columnIndex);
            if (results.wasNull()) {
                return null;
            }
            return value;
        }

        @Override
        public Object getIdentifier() {
            return "bit";
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static class NullableIntegerType extends OffsetFetchWriter {

        @Override
        public void writeOffset(io.requery.sql.c0 statement, Integer attribute, Integer value) {
            // A null offset becomes 0, so a query with a limit but no offset still hands the
            // parent a number.
            super.writeOffset(statement, attribute, value == null ? 0 : value);
        }
    }

    private static class IdentityAttributes implements GeneratedColumnWriter {

        @Override
        public void appendGenerated(io.requery.sql.c0 statement, EntityAttribute attribute) {
            statement.o(io.requery.sql.t.IDENTITY);
            statement.p().t(1).i().t(1).h();
        }

        @Override
        public boolean skipsTypeName() {
            return false;
        }

        @Override
        public boolean appendsPrimaryKey() {
            return false;
        }
    }

    private class GeneratedKeyHandler extends OrderByWriter {

        // Orders by the first key attribute when a limited query has no explicit ordering
        private void assignGeneratedKey(SelectQuery<?> entityInstance) {
            // Applies only when a limit is set and the ordering is null or empty; takes the first
            // entity type from the set and its first attribute with isKey true, adding nothing if
            // none is a key. E.g. a select limited to 10 rows on an entity keyed by id gains an
            // ordering on id.
            if (entityInstance.getLimit() != null && (entityInstance.getOrderBy() == null || entityInstance.getOrderBy().isEmpty())) {
                Set keys = entityInstance.getEntityTypes();
                if (keys != null && !keys.isEmpty()) {
                    Iterator it = ((EntityType) keys.iterator().next()).getAttributes().iterator();
                    while (it.hasNext()) {
                        EntityAttribute attribute = (EntityAttribute) it.next();
                        if (attribute.isKey()) {
                            entityInstance.orderBy((ColumnKey) attribute);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void write(UpdateWriterContext context, OrderByClause entityInstance) {
            // The ordering is added before super.write renders the clause, so it appears in this
            // same statement.
            if (entityInstance instanceof SelectQuery) {
                assignGeneratedKey((SelectQuery) entityInstance);
            }
            super.write(context, entityInstance);
        }
    }

    private static class StatementTerminator extends UpsertWriter {

        @Override
        public void write(UpdateWriterContext writerContext, Map<ColumnKey<?>, Object> values) {
            super.write(writerContext, values);
            // The semicolon goes after all the upsert text the base writer produced.
            writerContext.getBuilder().b(";");
        }
    }
}
