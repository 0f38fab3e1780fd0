// Stand-in for WorkManager's WorkDatabase: its preference table only, in an in-memory SQLite store.
package androidx.work.impl

import android.database.sqlite.SQLiteDatabase
import preferences.PrefWorkData

class WorkDatabase {
    /**
     * Only the Preference table exists, held in memory and lost with the instance, whereas
     * WorkManager persists its database to a file.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE Preference (`key` TEXT NOT NULL PRIMARY KEY, long_value INTEGER)")
    }
    private val dao = PreferenceDao(this)

    fun b() = check(db.isOpen) { "database is closed" }
    fun c() = db.beginTransaction()
    fun h() = db.setTransactionSuccessful()
    fun f() = db.endTransaction()
    fun j() = dao

    class PreferenceDao(val database: WorkDatabase) {
        val insertionAdapter = InsertionAdapter(database)

        fun getLongValue(key: String): Long? =
            database.db.rawQuery("SELECT long_value FROM Preference WHERE `key` = ?", arrayOf(key)).use {
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
            }
    }

    class InsertionAdapter(private val database: WorkDatabase) {
        fun insert(row: PrefWorkData) = database.db.execSQL(
            "INSERT OR REPLACE INTO Preference (`key`, long_value) VALUES (?, ?)", arrayOf<Any?>(row.key, row.value))
    }
}
