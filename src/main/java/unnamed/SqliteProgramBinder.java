/*
 * Adapts an Android SQLiteProgram to the SqlProgram interface by forwarding every bind and close
 * call unchanged to the wrapped program, so indices stay 1-based as SQLite expects.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

class SqliteProgramBinder implements SqlProgram {
    private final SQLiteProgram program;

    /**
     * Keeps the given program itself; every call acts on that object.
     */
    SqliteProgramBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }
}
