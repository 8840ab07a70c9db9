/*
 * Lists the kinds of SQL statement: queries, writes, truncation and merge.
 */
package unnamed;

public enum SqlStatementType {
    SELECT, INSERT, UPDATE, UPSERT, DELETE, TRUNCATE, MERGE
}
