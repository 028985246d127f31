/*
 * Keeps sticker rows in a single SQLite table through one shared helper. Inserts and updates go by
 * row id, and the two lookups share one query routine that maps each result row to a StickerInfo
 * by column position. is_downloaded is written as the text "true" or "false".
 */
package com.fennotro.demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local copy of the sticker library: one row per sticker seen on the server, with its local
 * image path and download state. Every method opens the database itself, so the handler stays
 * usable after close().
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Shared by every caller; getDbHandler is synchronized, so two threads can't both create it at
     * once.
     */
    private static DatabaseHandler dbHandler;
    private final Context context;

    private DatabaseHandler(Context context) {
        // Version 1; raising it runs onUpgrade, which drops every stored row.
        super(context, "stickers.db", null, 1);
        this.context = context;
    }

    /**
     * The shared handler, made again only when the application context changes.
     */
    public static synchronized DatabaseHandler getDbHandler(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity; the application context normally stays the same for the whole
        // process, so one handler is reused.
        if (dbHandler == null || dbHandler.context != appContext) {
            dbHandler = new DatabaseHandler(appContext);
        }
        return dbHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stickers (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, main_category TEXT,"
                + " sub_category TEXT, is_hot TEXT, cost INTEGER, thumb_path TEXT, image_path TEXT, thumb_server_path TEXT,"
                + " image_server_path TEXT, is_downloaded TEXT, sequence INTEGER, is_updated TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downloaded paths and states are lost with the table, and stickers come back only through
        // later inserts.
        db.execSQL("DROP TABLE IF EXISTS stickers");
        onCreate(db);
    }

    /**
     * The category's stored stickers in sequence order, skipping the first {@code from} rows.
     */
    public ArrayList<StickerInfo> getStickerInfoList(String category, int from) {
        // In SQLite a negative LIMIT means no limit, and OFFSET needs a LIMIT clause; with from =
        // 20, the category's rows from the 21st onward are returned. Ties in sequence fall back to
        // id, which keeps the order stable for paging.
        return query("main_category = ? ORDER BY sequence, id LIMIT -1 OFFSET ?", category, String.valueOf(from));
    }

    public ArrayList<StickerInfo> getStickerInfoByName(String name) {
        return query("name = ? ORDER BY id", name);
    }

    /**
     * Stores a new sticker and returns its row id.
     */
    public long insertStickerInfoRow(StickerInfo s) {
        ContentValues values = new ContentValues();
        values.put("name", s.STICKER_NAME);
        values.put("main_category", s.MAIN_CATEGORY);
        values.put("sub_category", s.SUB_CATEGORY);
        values.put("is_hot", s.IS_HOT);
        values.put("cost", s.COST);
        values.put("thumb_path", s.THUMB_PATH);
        values.put("image_path", s.IMAGE_PATH);
        values.put("thumb_server_path", s.THUMB_SERVER_PATH);
        values.put("image_server_path", s.IMAGE_SERVER_PATH);
        values.put("is_downloaded", s.IS_DOWNLOADED);
        values.put("sequence", s.SEQUENCE);
        values.put("is_updated", s.IS_UPDATED);
        // Returns -1 when the insert fails, as SQLiteDatabase.insert does.
        return getWritableDatabase().insert("stickers", null, values);
    }

    public void updateStickerInfoRow(long id, int sequence) {
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        update(id, values);
    }

    public void updateStickerImagePath(long id, String path, boolean downloaded) {
        ContentValues values = new ContentValues();
        values.put("image_path", path);
        // Stored as "true" or "false", the text that GridAdapter compares against.
        values.put("is_downloaded", "" + downloaded);
        update(id, values);
    }

    private void update(long id, ContentValues values) {
        // Matches at most one row, since id is the primary key; an unknown id changes nothing.
        getWritableDatabase().update("stickers", values, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<StickerInfo> query(String where, String... args) {
        ArrayList<StickerInfo> list = new ArrayList<StickerInfo>();
        // The column order here fixes the indexes 0 to 12 read below, so changing one means
        // changing the other.
        Cursor c = getWritableDatabase().rawQuery("SELECT id, name, main_category, sub_category, is_hot, cost, thumb_path,"
                + " image_path, thumb_server_path, image_server_path, is_downloaded, sequence, is_updated FROM stickers WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                StickerInfo s = new StickerInfo();
                s.STICKER_ID = c.getLong(0);
                s.STICKER_NAME = c.getString(1);
                s.MAIN_CATEGORY = c.getString(2);
                s.SUB_CATEGORY = c.getString(3);
                s.IS_HOT = c.getString(4);
                s.COST = c.getInt(5);
                s.THUMB_PATH = c.getString(6);
                s.IMAGE_PATH = c.getString(7);
                s.THUMB_SERVER_PATH = c.getString(8);
                s.IMAGE_SERVER_PATH = c.getString(9);
                s.IS_DOWNLOADED = c.getString(10);
                s.SEQUENCE = c.getInt(11);
                s.IS_UPDATED = c.getString(12);
                list.add(s);
            }
        } finally {
            // Closed even when a read throws, so no cursor is left open.
            c.close();
        }
        return list;
    }
}
