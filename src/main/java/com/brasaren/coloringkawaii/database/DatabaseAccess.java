/*
 * Reads and updates the category and sub_category tables of the app's bundled SQLite database
 * through one shared instance. open must run before any query, because every method uses the db
 * field it sets, and close shuts that connection. The two category queries map each row into a
 * Category; getFav and updateFav together flip one category's fav flag; getSubCategoryData returns
 * only image names.
 */
package com.brasaren.coloringkawaii.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasaren.coloringkawaii.model.Category;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {
    private static DatabaseAccess instance;
    private SQLiteDatabase db;
    private SQLiteOpenHelper openHelper;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Creates the single instance with the first Context passed in; later calls ignore their
     * argument and return the same object.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.db = this.openHelper.getWritableDatabase();
    }

    public void close() {
        if (this.openHelper.getReadableDatabase() != null) {
            this.db.close();
        }
    }

    /**
     * Maps every category row to a Category in query order; an empty table gives an empty list
     * rather than null, and the cursor is closed in both cases.
     */
    @SuppressLint("Range")
    public List<Category> getAllCategoryData() {
        String s = "select * from category;";
        Cursor c = this.db.rawQuery(s, null);
        List<Category> list = new ArrayList<>();
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Category responseModel = new Category();
                    responseModel.id = c.getInt(c.getColumnIndex("id"));
                    responseModel.name = c.getString(c.getColumnIndex("name"));
                    responseModel.imgName = c.getString(c.getColumnIndex("image"));
                    responseModel.fav = c.getInt(c.getColumnIndex("fav"));
                    responseModel.fill_image = c.getString(c.getColumnIndex("fill_image"));
                    list.add(responseModel);
                } while (c.moveToNext());
            }
        }
        c.close();
        return list;
    }

    @SuppressLint("Range")
    public List<Category> getAllFavCategoryData() {
        // Same mapping as getAllCategoryData, limited to rows whose fav is exactly 1.
        String s = "select * from category where fav =1;";
        Cursor c = this.db.rawQuery(s, null);
        List<Category> list = new ArrayList<>();
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Category responseModel = new Category();
                    responseModel.id = c.getInt(c.getColumnIndex("id"));
                    responseModel.name = c.getString(c.getColumnIndex("name"));
                    responseModel.imgName = c.getString(c.getColumnIndex("image"));
                    responseModel.fav = c.getInt(c.getColumnIndex("fav"));
                    responseModel.fill_image = c.getString(c.getColumnIndex("fill_image"));
                    list.add(responseModel);
                } while (c.moveToNext());
            }
        }
        c.close();
        return list;
    }


    public void updateFav(int id) {
        try {
            // Toggles from the current value: 0 becomes 1 and any other value becomes 0, so a
            // stored 1 becomes 0. An id with no row reads as 0 and gets an UPDATE that matches
            // nothing. An SQLException is printed and swallowed, leaving the flag as it was.
            int fav = getFav(id) == 0 ? 1 : 0;
            String s = "UPDATE category SET fav = " + fav + " WHERE id=" + id;
            this.db.execSQL(s);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Range")
    public int getFav(int id) {
        // Stays 0 when no row matches; if several rows share the id, the loop leaves the last
        // row's fav.
        int fav = 0;
        String s = "select * from category where id=" + id;
        Cursor c = this.db.rawQuery(s, null);
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    fav = c.getInt(c.getColumnIndex("fav"));
                } while (c.moveToNext());
            }
        }
        c.close();
        return fav;
    }

    @SuppressLint("Range")
    public List<String> getSubCategoryData(int ref) {
        // Each row is mapped to a Category only to take its imgName, so the result is the imgName
        // values for this ref_id in query order, empty when none match.
        String s = "select * from sub_category where ref_id=" + ref;
        Cursor c = this.db.rawQuery(s, null);
        List<String> list = new ArrayList<>();
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Category responseModel = new Category();
                    responseModel.id = c.getInt(c.getColumnIndex("id"));
                    responseModel.ref_id = c.getInt(c.getColumnIndex("ref_id"));
                    responseModel.imgName = c.getString(c.getColumnIndex("imgName"));
                    list.add(responseModel.imgName);
                } while (c.moveToNext());
            }
        }
        c.close();
        return list;
    }


}
