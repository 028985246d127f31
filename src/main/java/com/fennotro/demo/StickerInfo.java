/*
 * Holds one sticker's fields as plain mutable values. Every field has a setter, but only the id,
 * name, local image path, both server paths and the download flag have readers, so code elsewhere
 * in the package reads the other fields directly. Values are strings or numbers exactly as given,
 * with no parsing or defaults beyond Java's null and zero.
 */
package com.fennotro.demo;

/**
 * One sticker of the library, as the server describes it and as the local database stores it
 * (DatabaseHandler reads the fields directly).
 */
public class StickerInfo {
    long STICKER_ID;
    String STICKER_NAME;
    String MAIN_CATEGORY;
    String SUB_CATEGORY;
    String IS_HOT;
    int COST;
    String THUMB_PATH;
    String IMAGE_PATH;
    String THUMB_SERVER_PATH;
    String IMAGE_SERVER_PATH;
    /**
     * "true" once the full image is saved locally, "false" otherwise.
     */
    String IS_DOWNLOADED;
    int SEQUENCE;
    String IS_UPDATED;

    public long getSTICKER_ID() {
        return STICKER_ID;
    }

    public String getSTICKER_NAME() {
        return STICKER_NAME;
    }

    public String getIMAGE_PATH() {
        return IMAGE_PATH;
    }

    public String getTHUMB_SERVER_PATH() {
        return THUMB_SERVER_PATH;
    }

    public String getIMAGE_SERVER_PATH() {
        return IMAGE_SERVER_PATH;
    }

    /**
     * Returns the flag as text, not as a boolean, so callers compare it with "true"; it stays null
     * until a setter or the database fills it.
     */
    public String IS_DOWNLOADED() {
        return IS_DOWNLOADED;
    }

    /**
     * The setters do no checks: null, empty text and any number are stored as given and overwrite
     * the previous value.
     */
    public void setSTICKER_ID(long v) { STICKER_ID = v; }
    public void setSTICKER_NAME(String v) { STICKER_NAME = v; }
    public void setMAIN_CATEGORY(String v) { MAIN_CATEGORY = v; }
    public void setSUB_CATEGORY(String v) { SUB_CATEGORY = v; }
    public void setIS_HOT(String v) { IS_HOT = v; }
    public void setCOST(int v) { COST = v; }
    public void setTHUMB_PATH(String v) { THUMB_PATH = v; }
    public void setIMAGE_PATH(String v) { IMAGE_PATH = v; }
    public void setTHUMB_SERVER_PATH(String v) { THUMB_SERVER_PATH = v; }
    public void setIMAGE_SERVER_PATH(String v) { IMAGE_SERVER_PATH = v; }
    public void setIS_DOWNLOADED(String v) { IS_DOWNLOADED = v; }
    public void setSEQUENCE(int v) { SEQUENCE = v; }
    public void setIS_UPDATED(String v) { IS_UPDATED = v; }
}
