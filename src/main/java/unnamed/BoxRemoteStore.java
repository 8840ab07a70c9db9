/*
 * Stores box remotes in a local SQLite table and rebuilds typed remote objects from its rows. Each
 * of the five instance methods is synchronized on the store, opens the database through the
 * helper, keeps the handle in the shared field, runs its query or write, then closes it. Reads map
 * the stored type text to a BoxType constant, build the matching subclass and mark it as recorded.
 * Saving replaces any row with the same host and then tells BoxDetector about the remote.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.ArrayList;

import elleria.section.remote.library.model.BBoxSensation;
import elleria.section.remote.library.model.BoxRemote;
import elleria.section.remote.library.model.FreeboxV5;
import elleria.section.remote.library.model.FreeboxV6;
import elleria.section.remote.library.model.Livebox;

public class BoxRemoteStore {

    /**
     * Creates the boxremote table the first time the database file is opened; the version stays 1
     * and onUpgrade does nothing.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "db_boxremote", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // _id is an integer primary key, so SQLite assigns it on insert; both queries order by
            // it, so rows come back in insertion order. code is the only nullable text column.
            database.execSQL("create table boxremote (_id integer primary key, name text not null, subname text not null, host text not null, type text not null, code text, isDefault integer not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }

    /**
     * Reassigned by each call and closed before that call returns, so it only holds a usable
     * handle while a synchronized method runs.
     */
    private SQLiteDatabase database;
    private final DatabaseHelper helper;

    public BoxRemoteStore(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Returns one remote per row in _id order. Any Throwable ends the loop, and the rows built so
     * far are returned. For example, if row 3 holds a type text with no matching constant, valueOf
     * throws and rows 1 and 2 are returned.
     */
    public synchronized ArrayList<BoxRemote> getAllRemotes() {
        ArrayList<BoxRemote> remotes = new ArrayList<>();
        Cursor cursor = null;

        try {
            this.database = this.helper.getReadableDatabase();
            // The getString and getInt indexes below depend on this column order: 0 name, 1
            // subname, 2 host, 3 code, 4 isDefault, 5 type.
            cursor = this.database.query("boxremote", new String[]{"name", "subname", "host", "code", "isDefault", "type"}, null, null, null, null, "_id");

            if (cursor != null)
                while (cursor.moveToNext()) {
                    boolean isDefault = false;
                    // valueOf needs the stored text to exactly equal a BoxType constant name; a
                    // type with no case here is skipped without adding anything.
                    switch (BoxRemote.BoxType.valueOf(cursor.getString(5))) {
                        case FreeboxV5:
                            FreeboxV5 fb5 = new FreeboxV5(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            // Only the FreeboxV5 branch restores the code column; the other types
                            // ignore it on read.
                            fb5.setCode(cursor.getString(3));
                            // Only the value 1 counts as default; 0 or any other integer gives
                            // false.
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            fb5.setIsDefault(isDefault);
                            fb5.setIsRecorded(true);

                            remotes.add(fb5);
                            break;
                        case FreeboxV6:
                            FreeboxV6 fb6 = new FreeboxV6(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            fb6.setIsDefault(isDefault);
                            fb6.setIsRecorded(true);

                            remotes.add(fb6);
                            break;
                        case Livebox:
                            Livebox lb = new Livebox(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            lb.setIsDefault(isDefault);
                            lb.setIsRecorded(true);

                            remotes.add(lb);
                            break;

                        case BBoxSensation:
                            BBoxSensation bbs = new BBoxSensation(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            bbs.setIsDefault(isDefault);
                            bbs.setIsRecorded(true);

                            remotes.add(bbs);
                            break;
                    }
                }
        } catch (Throwable exception) {
            // The throwable is discarded, so callers get a partial or empty list and no error.
            exception.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing after every read means the next call reopens the database through the
            // helper.
            if (this.database != null) {
                this.database.close();
            }
        }
        return remotes;
    }

    /**
     * The saved default box: whether one is saved, and the box (null when none).
     */
    public static Pair<Boolean, BoxRemote> getSavedBox(Context context) {
        // Builds a new store, and with it a new helper, on every call; the Boolean is just whether
        // the lookup found a remote.
        BoxRemote remote = new BoxRemoteStore(context).getDefaultRemote();
        return new Pair<>(remote != null, remote);
    }

    /**
     * Returns the lowest-_id row whose isDefault is 1, or null when there is none or the read
     * fails. If several rows are flagged, only the first is returned.
     */
    public synchronized BoxRemote getDefaultRemote() {
        BoxRemote remote = null;

        Cursor cursor = null;
        try {
            this.database = this.helper.getReadableDatabase();
            // The argument "1" matches rows where saveRemote stored true, because Android binds a
            // Boolean as 1 or 0.
            cursor = this.database.query("boxremote", new String[]{"name", "subname", "host", "code", "isDefault", "type"}, "isDefault = ?", new String[]{"1"}, null, null, "_id");

            if (cursor != null)
                if (cursor.moveToFirst()) {
                    boolean isDefault = false;
                    switch (BoxRemote.BoxType.valueOf(cursor.getString(5))) {
                        case FreeboxV5:

                            remote = new FreeboxV5(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            remote.setCode(cursor.getString(3));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            remote.setIsDefault(isDefault);
                            remote.setIsRecorded(true);

                            break;
                        case FreeboxV6:
                            remote = new FreeboxV6(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            remote.setIsDefault(isDefault);
                            remote.setIsRecorded(true);
                            break;
                        case Livebox:
                            remote = new Livebox(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            remote.setIsDefault(isDefault);
                            remote.setIsRecorded(true);
                            break;
                        case BBoxSensation:
                            remote = new BBoxSensation(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                            if (cursor.getInt(4) == 1) {
                                isDefault = true;
                            }
                            remote.setIsDefault(isDefault);
                            remote.setIsRecorded(true);
                            break;
                    }
                }
        } catch (Throwable exception) {
            exception.getMessage();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        }
        return remote;
    }

    /**
     * Deletes then inserts inside one transaction, so each host has at most one row. The new row
     * gets a fresh _id, which moves a re-saved remote to the end of getAllRemotes' order.
     */
    public synchronized void saveRemote(Context context, BoxRemote remote) {
        ContentValues values = new ContentValues();
        values.put("name", remote.getName());
        values.put("subname", remote.getSubName());
        values.put("host", remote.getHost());
        values.put("code", remote.getCode());
        // Stored as integer 1 or 0, which is the form that getDefaultRemote and the readers
        // compare against.
        values.put("isDefault", Boolean.valueOf(remote.getIsDefault()));
        values.put("type", remote.GetBoxType().toString());
        this.database = this.helper.getWritableDatabase();
        this.database.beginTransaction();
        try {
            this.database.delete("boxremote", "host= ? ", new String[]{remote.getHost()});
            this.database.insert("boxremote", null, values);
            this.database.setTransactionSuccessful();
            // Returning inside the try still runs the finally block, which ends the transaction
            // and closes the database.
            return;
        } finally {
            this.database.endTransaction();
            this.database.close();
            // Runs after the database is closed, whether or not the transaction was marked
            // successful.
            BoxDetector.INSTANCE.notifyBoxAdded(context, remote);
        }
    }

    /**
     * Sets isDefault to false on every row except the one with this remote's host, which keeps its
     * flag. With A flagged and B not, clearDefault(B) leaves A at 0 and B unchanged.
     */
    public synchronized void clearDefault(BoxRemote remote) {
        ContentValues values = new ContentValues();
        values.put("isDefault", Boolean.valueOf(false));
        this.database = this.helper.getWritableDatabase();
        this.database.update("boxremote", values, "host <> ? ", new String[]{remote.getHost()});
        this.database.close();
    }

    /**
     * Deletes every row with this host; when no row matches, nothing changes.
     */
    public synchronized void deleteRemote(BoxRemote remote) {
        this.database = this.helper.getWritableDatabase();
        this.database.delete("boxremote", "host = ? ", new String[]{remote.getHost()});
        this.database.close();
    }
}
