/*
 * Defines the Room database that stores analytics events in a single table, versioned at 3.
 * Callers obtain it only through createInstance, which builds a separate database file per
 * instance name, registers the two schema migrations and allows a destructive rebuild when no
 * migration path exists. The DAO it exposes is the only query surface for the events table.
 */
package com.zenvitec.bi.data.repository.event.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room.databaseBuilder
import androidx.room.RoomDatabase
import androidx.room.RoomDatabase.Builder
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenvitec.bi.data.model.EventData

@Database(entities = [EventData::class], version = 3, exportSchema = false)
internal abstract class BIDatabase : RoomDatabase() {

    abstract fun eventDao(): EventsDao

    companion object {

        /**
         * Adds a nullable column, so rows from version 1 keep working with a null unit_id.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE events ADD COLUMN unit_id INTEGER")
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE INDEX IF NOT EXISTS index_events_created_at ON events(created_at)")
            }
        }

        @JvmStatic
        fun createInstance(context: Context, instanceName: String): BIDatabase {
            // An empty name keeps the file as "bi-database"; a name "Main" gives
            // "bi-database_main", so names differing only in case share one file.
            var databaseNameSuffix: String = instanceName;

            if (instanceName.isNotEmpty()) {
                databaseNameSuffix = "_" + instanceName.lowercase();
            }

            val builder: Builder<BIDatabase> =
                databaseBuilder(context, BIDatabase::class.java, "bi-database" + databaseNameSuffix);
            builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3);
            // When Room finds no registered migration path between the stored and current
            // versions, it drops and recreates the tables and loses the stored events.
            builder.fallbackToDestructiveMigration();

            return builder.build();
        }
    }
}
