/*
 * Defines how the activity database is created and upgraded. onCreate creates the activity table
 * and its status index. Any upgrade drops the activity table and runs onCreate again, so every
 * version change discards all stored rows. The constructor passes VERSION to the base callback.
 */
package tv.zenbetix.witness.mediarithmics.data.db;

import tv.zenbetix.witness.mediarithmics.data.db.model.ActivityModel;

import unnamed.ConstructorMarker;
import unnamed.Database;
import unnamed.DatabaseOpenHelper;

/**
 * The definition of the db architecture
 */
public final class WitnessDbCallback extends DatabaseOpenHelper.Callback {

    public static final int          VERSION = 1;

    public static final String      NAME     = "witness-mediarithmics.db";

    public static final Companion    Companion = new Companion((ConstructorMarker) null);

    private final String             TAG;

    @Override
    public void onCreate(Database db) {
        // Each statement is skipped when no database is given.
        if (db != null) {
            db.execute(ActivityModel.CREATE_TABLE);
        }

        if (db != null) {
            db.execute(ActivityModel.CREATE_INDEX_ACTIVITY_STATUS);
        }

    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored; every upgrade takes the same drop-and-recreate
        // path.
        this.dropAndCreate(db);
    }

    private final void dropAndCreate(Database db) {
        if (db != null) {
            // "if exists" keeps this from failing when the table is missing. In SQLite, dropping a
            // table also drops its indexes, so onCreate can recreate the status index.
            db.execute("drop table if exists activity");
        }

        this.onCreate(db);
    }

    public WitnessDbCallback() {
        super(VERSION);
        this.TAG = "TAG-WitnessDbCallback";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
