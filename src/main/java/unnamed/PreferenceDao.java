/*
 * Stores and reads long values by string key in the Preference table through Room.
 * insertPreference binds an entry through the insertion adapter inside a transaction, and
 * getLongValue runs a one-parameter SELECT and reads the first column of the first row.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;

public final class PreferenceDao implements PreferenceDao2 {
    private final RoomDatabase database;

    private final EntityInserter<PreferenceEntry> insertionAdapter;

    public PreferenceDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInserter<PreferenceEntry>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with a unique constraint on the table
                // replace the existing row instead of failing.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }

            @Override
            public void bind(SqlStatement stmt, PreferenceEntry value) {
                // Placeholders are 1-based: 1 is key and 2 is long_value, and a null field is
                // bound as SQL NULL.
                if (value.key == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.key);
                if (value.longValue == null)
                    stmt.bindNull(2);
                else
                    stmt.bindLong(2, value.longValue.longValue());

            }
        };
    }

    @Override
    public void insertPreference(PreferenceEntry entry) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(entry);
            // Without this call endTransaction rolls back, so an insert that throws is never
            // committed.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Long getLongValue(String key) {
        final String _sql = "SELECT long_value FROM Preference where `key`=?";
        final QueryStatement _statement = QueryStatement.acquire(_sql, 1);
        // A null key binds NULL, and `key`=NULL matches no row in SQL, so a null key always yields
        // null.
        if (key == null)
            _statement.bindNull(1);
        else
            _statement.bindString(1, key);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0))
                    _result = null;
                else
                    _result = _cursor.getLong(0);
            } else
                _result = null;
            // A null result means either no row for the key or a stored NULL, and callers cannot
            // tell these apart.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
