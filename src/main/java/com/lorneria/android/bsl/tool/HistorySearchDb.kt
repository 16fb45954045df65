/*
 * Keeps search-history strings in one SQLite table through a helper that is built when the object
 * is first accessed, using ContextUtils.getContext(), so that context must be ready first.
 * putSearch calls isExist before inserting, so a name already stored is not added again. Reads
 * return names newest first by the autoincrement id. delSearch removes one name and
 * deleteAllHistorySearch empties the table.
 */
package com.lorneria.android.bsl.tool

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

object HistorySearchDb {

    private const val TABLE_NAME = "HistorySearchDb"
    private const val CREATE_HISTORY_SEARCH =
        "create table HistorySearchDb(id integer primary key autoincrement, name text)"

    /**
     * The database file is created lazily, and onCreate runs only when a database is first opened
     * through writableDatabase.
     */
    private var mMyDatabaseHelper: MyDatabaseHelper = MyDatabaseHelper(
        ContextUtils.getContext(),
        "HistorySearchDb.db",
        null,
        1
    )

    class MyDatabaseHelper(context: Context?, name: String?, mFactory: SQLiteDatabase.CursorFactory?, version: Int) :
        SQLiteOpenHelper(context, name, mFactory, version) {
        override fun onCreate(db: SQLiteDatabase) {
            // The autoincrement id records insertion order, and both query methods sort on it.
            db.execSQL(CREATE_HISTORY_SEARCH)
        }

        override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, i: Int, i1: Int) {}
    }

    fun putSearch(name: String?) {
        val db = mMyDatabaseHelper.writableDatabase
        // Example: putSearch("sofa") twice inserts one row, because the second call finds the name
        // and skips it. Its id is unchanged, so a repeated search does not move to the top.
        if (!isExist(name)) {
            val values = ContentValues()
            values.put("name", name)
            db.insert(TABLE_NAME, null, values)
        }
    }

    fun delSearch(name: String) {
        try {
            val db = mMyDatabaseHelper.writableDatabase
            // Removes every row whose name matches exactly. Any exception is caught and printed,
            // so the caller gets no failure signal.
            db.delete(TABLE_NAME, "name=?", arrayOf(name))
            db.close()
        } catch (e: Exception) {
            val msg = e.message
            System.out.print(msg)
        }
    }

    private fun isExist(name: String?): Boolean {
        val db = mMyDatabaseHelper.writableDatabase
        val sql = "select * from $TABLE_NAME where name = ?"
        val cursor = db.rawQuery(sql, arrayOf(name))
        // use closes the cursor, and moveToFirst is true only if at least one row matched.
        return cursor.use { it.moveToFirst() }
    }

    fun queryHistorySearchList(): List<String> {
        val db = mMyDatabaseHelper.writableDatabase
        val list = mutableListOf<String>()
        // "id desc" puts the latest insert first, so inserting a, b, c gives [c, b, a]. An empty
        // table gives an empty list.
        val cursor = db.query(TABLE_NAME, null, null, null, null, null, "id desc")
        if (cursor.moveToFirst()) {
            do {
                val search = cursor.getString(cursor.getColumnIndex("name"))
                list.add(search)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    fun queryHistorySearchList1(): List<String> {
        val db = mMyDatabaseHelper.writableDatabase
        val list = mutableListOf<String>()
        // Uses the same query and newest-first ordering as queryHistorySearchList.
        val cursor = db.query(TABLE_NAME, null, null, null, null, null, "id desc")
        if (cursor.moveToFirst()) {
            do {
                val search = cursor.getString(cursor.getColumnIndex("name"))
                list.add(search)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    fun deleteAllHistorySearch() {
        try {
            val db = mMyDatabaseHelper.writableDatabase
            // A null where clause deletes every row. SQLite AUTOINCREMENT keeps its counter, so
            // later ids keep growing past the deleted ones.
            db.delete(TABLE_NAME, null, null)
        } catch (e: Exception) {
            println(e.message)
        }
    }
}
