/*
 * Stores recipes in one SQLite table and returns them as ListItem lists, single-column strings or
 * a raw Cursor. getInstance hands out one shared helper. addItems inserts a row with the favorite
 * flag off, setFavoriteById changes the flag, and getFavoriteRowList, getFavoriteById and
 * searchByFavorites read it back by matching the stored value 1. The per-id getters each query one
 * column by _id and return fixed fallback text when no row matches. The table is created on first
 * open, and dropped and rebuilt when the version rises, which discards every stored row.
 */
package com.norrotra.fruitcakerecipe.databases

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.norrotra.fruitcakerecipe.models.ListItem

/**
 * The cursor factory is null, so queries use the default cursor. The database file is opened
 * lazily on the first readableDatabase or writableDatabase access, not in this constructor.
 */
class DatabaseHelper (private val context: Context) : SQLiteOpenHelper(context,DB_NAME,null, DB_VERSION){


    /**
     * The COL_ constants are public so that code reading the Cursor from searchByFavorites can
     * resolve columns by the same names.
     */
    companion object{
        private val DB_NAME = "JuiceRecipe.db"
        private val TABLE_NAME = "JuiceRecipeTable"
        private val DB_VERSION = 1

        val COL_ID = "_id"
        val COL_NAME = "name"
        val COL_TYPE = "type"
        val COL_IMAGE_URL = "imageUrl"
        val COL_PRE_TIME = "pre_time"
        val COL_COOK_TIME = "cook_time"
        val COL_TOTAL_TIME = "total_time"
        val COL_SERVE = "serve"
        val COL_CALORIES = "calories"
        val COL_INGREDIENTS = "ingredients"
        val COL_INSTRUCTION = "instruction"
        val COL_FAVORITE = "favorite"

        /**
         * With AUTOINCREMENT, ids start at 1 and are never reused after a delete. The BOOLEAN
         * column gets numeric affinity, so true and false from ContentValues are stored as 1 and
         * 0.
         */
        private val CREATE_TABLE = (" CREATE TABLE "+TABLE_NAME + " ( "+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " TEXT, "
                + COL_TYPE + " TEXT, "
                + COL_IMAGE_URL + " TEXT, "
                + COL_PRE_TIME + " TEXT, "
                + COL_COOK_TIME + " TEXT, "
                + COL_TOTAL_TIME + " TEXT, "
                + COL_SERVE + " TEXT, "
                + COL_CALORIES + " TEXT, "
                + COL_INGREDIENTS + " TEXT, "
                + COL_INSTRUCTION + " TEXT, "
                + COL_FAVORITE + " BOOLEAN )")

        /**
         * Lists all twelve columns in schema order; it is the projection for both list queries and
         * for searchByFavorites.
         */
        private val COLUMN = arrayOf(
            COL_ID, COL_NAME, COL_TYPE, COL_IMAGE_URL, COL_PRE_TIME, COL_COOK_TIME,
            COL_TOTAL_TIME, COL_SERVE, COL_CALORIES, COL_INGREDIENTS, COL_INSTRUCTION, COL_FAVORITE
        )

        /**
         * Holds the helper built from the context of the first getInstance call; later calls
         * return it and do not use their own context argument.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: DatabaseHelper? = null

        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null){
                instance = DatabaseHelper(context)
            }
            return instance as DatabaseHelper
        }
    }

    /**
     * Builds one ListItem per row whose favorite value is 1, or returns an empty list when none
     * match; the favorite flag itself is not copied into the model.
     */
    fun getFavoriteRowList(): MutableList<ListItem> {
        val listItems: MutableList<ListItem> = ArrayList()
        val db = this.writableDatabase
        // Passed as a string argument, but the column's numeric affinity makes "1" compare equal
        // to the stored true value 1.
        val favorite = "1"
        val cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_FAVORITE = ?",
            arrayOf(favorite),
            null,
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val model = ListItem()
                    // getColumnIndexOrThrow would throw if a name were absent from the projection;
                    // every name read here is in COLUMN.
                    model.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                    model.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                    model.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                    model.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                    model.preTime = cursor.getString(cursor.getColumnIndexOrThrow(COL_PRE_TIME))
                    model.cookTime = cursor.getString(cursor.getColumnIndexOrThrow(COL_COOK_TIME))
                    model.totalTime = cursor.getString(cursor.getColumnIndexOrThrow(COL_TOTAL_TIME))
                    model.calories = cursor.getString(cursor.getColumnIndexOrThrow(COL_CALORIES))
                    model.serve = cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVE))
                    model.ingredient = cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENTS))
                    model.instruction = cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                    listItems.add(model)
                } while (cursor.moveToNext())
            }
            // Only the cursor is closed; the database stays open for the shared helper's later
            // calls.
            cursor.close()
        }
        return listItems
    }

    /**
     * Runs only when the database file does not exist yet, creating the single table.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    /**
     * Any version change wipes all recipes and favorites, because the table is dropped before
     * onCreate recreates it empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(" DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Returns the new row's _id, or 0 when the insert fails. For example, the first insert into an
     * empty table returns 1.
     */
    fun addItems(
        name: String,
        type: String,
        imageUrl: String,
        preTime: String,
        cookTime: String,
        totalTime: String,
        serve: String,
        calories: String,
        ingredients: String,
        instructions: String
    ): Long {
        val db: SQLiteDatabase = this.readableDatabase

        val values: ContentValues = ContentValues()

        values.put(COL_NAME, name)
        values.put(COL_TYPE, type)
        values.put(COL_IMAGE_URL, imageUrl)
        values.put(COL_PRE_TIME, preTime)
        values.put(COL_COOK_TIME, cookTime)
        values.put(COL_TOTAL_TIME, totalTime)
        values.put(COL_SERVE, serve)
        values.put(COL_CALORIES, calories)
        values.put(COL_INGREDIENTS, ingredients)
        values.put(COL_INSTRUCTION, instructions)
        // Every new recipe starts as a non-favorite and is stored as 0 until setFavoriteById
        // changes it.
        values.put(COL_FAVORITE, false)

        var result: Long = db.insert(TABLE_NAME, null, values)
        // After a successful insert the connection is closed; the next readableDatabase or
        // writableDatabase access on this helper reopens it.
        if (result > 0) {
            db.close()
        } else {
            // insert reports failure as -1; it is mapped to 0 so callers only need to test for a
            // value greater than 0.
            result = 0
        }
        return result
    }

    /**
     * Returns every row whose type equals the argument exactly, case-sensitively under SQLite's
     * default collation, or an empty list when none match.
     */
    fun getRowByType(type: String): MutableList<ListItem> {
        val listItems: MutableList<ListItem> = ArrayList()
        val db = this.writableDatabase
        val cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_TYPE = ? ",
            arrayOf(type),
            null,
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val model = ListItem()
                    model.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                    model.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                    model.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                    model.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                    model.preTime = cursor.getString(cursor.getColumnIndexOrThrow(COL_PRE_TIME))
                    model.cookTime = cursor.getString(cursor.getColumnIndexOrThrow(COL_COOK_TIME))
                    model.totalTime = cursor.getString(cursor.getColumnIndexOrThrow(COL_TOTAL_TIME))
                    model.calories = cursor.getString(cursor.getColumnIndexOrThrow(COL_CALORIES))
                    model.serve = cursor.getString(cursor.getColumnIndexOrThrow(COL_SERVE))
                    model.ingredient = cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENTS))
                    model.instruction = cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                    listItems.add(model)
                } while (cursor.moveToNext())
            }
            // The cursor is closed after the last row is copied, so the returned list does not
            // depend on it.
            cursor.close()
        }
        return listItems
    }


    /**
     * Reads only the name column of the row with this _id. The Range lint is suppressed because
     * getColumnIndex can return -1, but the column is in the projection. cursor.use closes the
     * cursor even if reading throws.
     */
    @SuppressLint("Range")
    fun getNameById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_NAME), selection, selectionArgs,
            null, null, null, null
        )
        // With no matching row, the fixed text "No Name Found" is returned instead of null, so the
        // return type stays non-null.
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_NAME))
        } else "No Name Found" }
    }

    /**
     * Same single-column lookup as getNameById, applied to the type column.
     */
    @SuppressLint("Range")
    fun getTypeById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_TYPE), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_TYPE))
        } else "No Type Found" }
    }


    /**
     * Same lookup on the calories column, which is stored and returned as text.
     */
    @SuppressLint("Range")
    fun getCalorieById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_CALORIES), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_CALORIES))
        } else "No Calories Found" }
    }

    /**
     * Same lookup on the serve column, with its own fallback text when the id is absent.
     */
    @SuppressLint("Range")
    fun getServeById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_SERVE), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_SERVE))
        } else "No Serve Found" }
    }

    /**
     * Same lookup on the pre_time column.
     */
    @SuppressLint("Range")
    fun getPreTimeById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_PRE_TIME), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_PRE_TIME))
        } else "No Pre Time Found" }
    }

    /**
     * Same lookup on the cook_time column.
     */
    @SuppressLint("Range")
    fun getCookTimeById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_COOK_TIME), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_COOK_TIME))
        } else "No Cook Time Found" }
    }

    /**
     * Same lookup on the total_time column; it is returned as stored, not computed from the other
     * two times.
     */
    @SuppressLint("Range")
    fun getTotalTimeById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_TOTAL_TIME), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_TOTAL_TIME))
        } else "No Total Time Found" }
    }

    /**
     * Returns the whole ingredients text as one string, exactly as addItems stored it.
     */
    @SuppressLint("Range")
    fun getIngredientsById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_INGREDIENTS), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_INGREDIENTS))
        } else "No Ingredients Found" }
    }

    /**
     * Returns the whole instruction text as one string, exactly as addItems stored it.
     */
    @SuppressLint("Range")
    fun getInstructionsById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_INSTRUCTION), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_INSTRUCTION))
        } else "No Instructions Found" }
    }

    /**
     * Returns the stored imageUrl text, or fallback text when the id is absent.
     */
    @SuppressLint("Range")
    fun getImageUrlById(id: Int): String {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_IMAGE_URL), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL))
        } else "No Image Found" }
    }

    /**
     * Writes 1 for true and 0 for false. An id with no row updates nothing, and the affected-row
     * count is discarded.
     */
    fun setFavoriteById(id: Int, isFavorite: Boolean) {
        val values = ContentValues()
        values.put(COL_FAVORITE, isFavorite)
        val db = writableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        db.update(TABLE_NAME, values, selection, selectionArgs)
    }

    @SuppressLint("Range")
    fun getFavoriteById(id: Int): Int {
        val db = readableDatabase
        val selection = "$COL_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_FAVORITE), selection, selectionArgs,
            null, null, null, null
        )
        return cursor.use { if (cursor.moveToFirst()) {
            // Reads the numeric 0 or 1 that ContentValues stored for the boolean.
            cursor.getInt(cursor.getColumnIndex(COL_FAVORITE))
        } else 0 }
    }

    /**
     * Returns an open cursor over all favorite rows with the columns in COLUMN order. The caller
     * owns this cursor and must close it.
     */
    fun searchByFavorites(): Cursor {
        val db = readableDatabase
        val selection = "$COL_FAVORITE = ?"
        val selectionArgs = arrayOf("1")
        return db.query(
            TABLE_NAME, COLUMN, selection, selectionArgs,
            null, null, null, null
        )
    }
}
