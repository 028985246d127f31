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
    private static final String DATABASE_NAME = "stickers.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_STICKERS = "stickers";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_MAIN_CATEGORY = "main_category";
    private static final String KEY_SUB_CATEGORY = "sub_category";
    private static final String KEY_IS_HOT = "is_hot";
    private static final String KEY_COST = "cost";
    private static final String KEY_THUMB_PATH = "thumb_path";
    private static final String KEY_IMAGE_PATH = "image_path";
    private static final String KEY_THUMB_SERVER_PATH = "thumb_server_path";
    private static final String KEY_IMAGE_SERVER_PATH = "image_server_path";
    private static final String KEY_IS_DOWNLOADED = "is_downloaded";
    private static final String KEY_SEQUENCE = "sequence";
    private static final String KEY_IS_UPDATED = "is_updated";

    private static DatabaseHandler dbHandler;
    private final Context context;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The shared handler, made again only when the application context changes.
     */
    public static synchronized DatabaseHandler getDbHandler(Context context) {
        Context appContext = context.getApplicationContext();
        if (dbHandler == null || dbHandler.context != appContext) {
            dbHandler = new DatabaseHandler(appContext);
        }
        return dbHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STICKERS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, "
                + KEY_MAIN_CATEGORY + " TEXT, "
                + KEY_SUB_CATEGORY + " TEXT, "
                + KEY_IS_HOT + " TEXT, "
                + KEY_COST + " INTEGER, "
                + KEY_THUMB_PATH + " TEXT, "
                + KEY_IMAGE_PATH + " TEXT, "
                + KEY_THUMB_SERVER_PATH + " TEXT, "
                + KEY_IMAGE_SERVER_PATH + " TEXT, "
                + KEY_IS_DOWNLOADED + " TEXT, "
                + KEY_SEQUENCE + " INTEGER, "
                + KEY_IS_UPDATED + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STICKERS);
        onCreate(db);
    }

    /**
     * The category's stored stickers in sequence order, skipping the first {@code from} rows.
     */
    public ArrayList<StickerInfo> getStickerInfoList1(String category, int from) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STICKERS + " WHERE " + KEY_MAIN_CATEGORY + " = ?"
                        + " ORDER BY " + KEY_SEQUENCE + ", " + KEY_ID + " LIMIT -1 OFFSET ?",
                new String[]{category, String.valueOf(from)});
        return readList(cursor);
    }

    public ArrayList<StickerInfo> getStickerInfoByName(String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_STICKERS, null, KEY_NAME + " = ?", new String[]{name}, null, null, KEY_ID);
        return readList(cursor);
    }

    /**
     * Stores a new sticker and returns its row id.
     */
    public long insertStickerInfoRow(StickerInfo stickerInfo) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, stickerInfo.getSTICKER_NAME());
        values.put(KEY_MAIN_CATEGORY, stickerInfo.getMAIN_CATEGORY());
        values.put(KEY_SUB_CATEGORY, stickerInfo.getSUB_CATEGORY());
        values.put(KEY_IS_HOT, stickerInfo.getIS_HOT());
        values.put(KEY_COST, stickerInfo.getCOST());
        values.put(KEY_THUMB_PATH, stickerInfo.getTHUMB_PATH());
        values.put(KEY_IMAGE_PATH, stickerInfo.getIMAGE_PATH());
        values.put(KEY_THUMB_SERVER_PATH, stickerInfo.getTHUMB_SERVER_PATH());
        values.put(KEY_IMAGE_SERVER_PATH, stickerInfo.getIMAGE_SERVER_PATH());
        values.put(KEY_IS_DOWNLOADED, stickerInfo.IS_DOWNLOADED());
        values.put(KEY_SEQUENCE, stickerInfo.getSEQUENCE());
        values.put(KEY_IS_UPDATED, stickerInfo.getIS_UPDATED());
        return getWritableDatabase().insert(TABLE_STICKERS, null, values);
    }

    public void updateStickerInfoRow(long id, int sequence) {
        ContentValues values = new ContentValues();
        values.put(KEY_SEQUENCE, sequence);
        getWritableDatabase().update(TABLE_STICKERS, values, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void updateStickerImagePath(long id, String path, boolean downloaded) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_PATH, path);
        values.put(KEY_IS_DOWNLOADED, "" + downloaded);
        getWritableDatabase().update(TABLE_STICKERS, values, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<StickerInfo> readList(Cursor cursor) {
        ArrayList<StickerInfo> list = new ArrayList<StickerInfo>();
        try {
            while (cursor.moveToNext()) {
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.setSTICKER_ID(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID)));
                stickerInfo.setSTICKER_NAME(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
                stickerInfo.setMAIN_CATEGORY(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MAIN_CATEGORY)));
                stickerInfo.setSUB_CATEGORY(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SUB_CATEGORY)));
                stickerInfo.setIS_HOT(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IS_HOT)));
                stickerInfo.setCOST(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COST)));
                stickerInfo.setTHUMB_PATH(cursor.getString(cursor.getColumnIndexOrThrow(KEY_THUMB_PATH)));
                stickerInfo.setIMAGE_PATH(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE_PATH)));
                stickerInfo.setTHUMB_SERVER_PATH(cursor.getString(cursor.getColumnIndexOrThrow(KEY_THUMB_SERVER_PATH)));
                stickerInfo.setIMAGE_SERVER_PATH(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE_SERVER_PATH)));
                stickerInfo.setIS_DOWNLOADED(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IS_DOWNLOADED)));
                stickerInfo.setSEQUENCE(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SEQUENCE)));
                stickerInfo.setIS_UPDATED(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IS_UPDATED)));
                list.add(stickerInfo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
