/*
 * Describes the activity table and the SQL that reads and writes it. It holds the column names,
 * the DDL run by the database callback, and accessors for one row. Factory holds a Creator, and
 * Mapper calls that creator to turn a cursor row into a model. Factory also builds the query for
 * all rows, oldest first, and the query for one row by id. Insert_item, Remove_item and
 * Update_activity_status wrap compiled statements whose bind methods fill the placeholders in
 * order. Status is stored as INTEGER 1, 0 or NULL and read back as a Boolean.
 */
package tv.zenbetix.witness.mediarithmics.data.db.model;

import android.database.Cursor;

import unnamed.AffectedTables;
import unnamed.BindableStatement;
import unnamed.CursorRowMapper;
import unnamed.Database;
import unnamed.TableQuery;
import unnamed.TableStatement;

public interface ActivityModel {
    @Deprecated
    String TABLE_NAME = "activity";

    @Deprecated
    String _ID = "_id";

    @Deprecated
    String JSON = "json";

    @Deprecated
    String STATUS = "status";

    @Deprecated
    String LAST_MODIFIED = "last_modified";

    /**
     * The AUTOINCREMENT id is assigned by SQLite, status defaults to 0 when omitted, and
     * last_modified must always be supplied.
     */
    String CREATE_TABLE = "CREATE TABLE activity(\n    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n    json TEXT,\n    status INTEGER DEFAULT 0,\n    last_modified INTEGER NOT NULL\n)";

    /**
     * "IF NOT EXISTS" lets onCreate run again after a drop without failing on a leftover index.
     */
    String CREATE_INDEX_ACTIVITY_STATUS = "CREATE INDEX IF NOT EXISTS activity_idx_status ON activity(status)";

    long _id();

    String json();

    Boolean status();

    long last_modified();

    interface Creator<T extends ActivityModel> {
        T create(long _id, String json, Boolean status, long last_modified);
    }

    final class Mapper<T extends ActivityModel> implements CursorRowMapper<T> {
        private final Factory<T> activityModelFactory;

        public Mapper(Factory<T> activityModelFactory) {
            this.activityModelFactory = activityModelFactory;
        }

        @Override
        public T map(Cursor cursor) {
            // Reads columns by position, so it relies on SELECT * returning _id, json, status,
            // last_modified in table order. Status 1 maps to true, any other non-null value maps
            // to false (for example 2 gives false), and NULL maps to null.
            return activityModelFactory.creator.create(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : Boolean.valueOf(cursor.getInt(2) == 1), cursor.getLong(3));
        }
    }

    final class Factory<T extends ActivityModel> {
        public final Creator<T> creator;

        public Factory(Creator<T> creator) {
            this.creator = creator;
        }

        public TableQuery select_all() {
            // Oldest rows come first; rows with equal timestamps have no defined order.
            return new TableQuery("SELECT * FROM activity ORDER BY last_modified ASC", new AffectedTables(TABLE_NAME));
        }

        public Mapper<T> select_allMapper() {
            return new Mapper<>(this);
        }

        public TableQuery select_from_id(long _id) {
            return new Select_from_idQuery(_id);
        }

        public Mapper<T> select_from_idMapper() {
			return new Mapper<>(this);
		}

        final class Select_from_idQuery extends TableQuery {
            private final long _id;

            Select_from_idQuery(long _id) {
                // ?1 is a numbered parameter, filled by bindTo at index 1.
                super("SELECT * FROM activity where _id = ?1", new AffectedTables(TABLE_NAME));
                this._id = _id;
            }

            @Override
            public void bindTo(BindableStatement statement) {
                statement.bindLong(1, _id);
            }
        }

    }

    final class Insert_item extends TableStatement {
        public Insert_item(Database database) {
            // _id is not in the column list, so SQLite assigns a fresh id to each inserted row.
            super(TABLE_NAME, database.compileStatement("INSERT OR REPLACE INTO activity(json, status, last_modified) VALUES(?, ?, ?)"));
        }

        /**
         * Indexes 1 to 3 follow the placeholder order json, status, last_modified.
         */
        public void bind(String json, Boolean status, long last_modified) {
            if (json == null) {
                bindNull(1);
            } else {
                bindString(1, json);
            }
            if (status == null) {
                bindNull(2);
            } else {
                // Writes 1 or 0, matching the mapper's check for 1.
                bindLong(2, status ? 1L : 0);
            }
            bindLong(3, last_modified);
        }
    }

    final class Remove_item extends TableStatement {
        public Remove_item(Database database) {
            super(TABLE_NAME, database.compileStatement("DELETE from activity where _id = ?"));
        }

        public void bind(long _id) {
            // Deletes at most one row, since _id is the primary key; an unknown id deletes
            // nothing.
            bindLong(1, _id);
        }
    }

    final class Update_activity_status extends TableStatement {
        public Update_activity_status(Database database) {
            super(TABLE_NAME, database.compileStatement("UPDATE activity set status = ?, last_modified = ? where _id = ?"));
        }

        /**
         * Binds in placeholder order: new status, then timestamp, then the id in the where clause.
         */
        public void bind(Boolean status, long last_modified, long _id) {
            if (status == null) {
                bindNull(1);
            } else {
                bindLong(1, status ? 1L : 0);
            }
            bindLong(2, last_modified);
            bindLong(3, _id);
        }
    }
}
