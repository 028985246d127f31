package com.fennotro.demo;

/**
 * One sticker of the library, as the server describes it and as the local database stores it.
 */
public class StickerInfo {
    private long STICKER_ID;
    private String STICKER_NAME;
    private String MAIN_CATEGORY;
    private String SUB_CATEGORY;
    private String IS_HOT;
    private int COST;
    private String THUMB_PATH;
    private String IMAGE_PATH;
    private String THUMB_SERVER_PATH;
    private String IMAGE_SERVER_PATH;
    private String IS_DOWNLOADED;
    private int SEQUENCE;
    private String IS_UPDATED;

    public long getSTICKER_ID() {
        return STICKER_ID;
    }

    public void setSTICKER_ID(long STICKER_ID) {
        this.STICKER_ID = STICKER_ID;
    }

    public String getSTICKER_NAME() {
        return STICKER_NAME;
    }

    public void setSTICKER_NAME(String STICKER_NAME) {
        this.STICKER_NAME = STICKER_NAME;
    }

    public String getMAIN_CATEGORY() {
        return MAIN_CATEGORY;
    }

    public void setMAIN_CATEGORY(String MAIN_CATEGORY) {
        this.MAIN_CATEGORY = MAIN_CATEGORY;
    }

    public String getSUB_CATEGORY() {
        return SUB_CATEGORY;
    }

    public void setSUB_CATEGORY(String SUB_CATEGORY) {
        this.SUB_CATEGORY = SUB_CATEGORY;
    }

    public String getIS_HOT() {
        return IS_HOT;
    }

    public void setIS_HOT(String IS_HOT) {
        this.IS_HOT = IS_HOT;
    }

    public int getCOST() {
        return COST;
    }

    public void setCOST(int COST) {
        this.COST = COST;
    }

    public String getTHUMB_PATH() {
        return THUMB_PATH;
    }

    public void setTHUMB_PATH(String THUMB_PATH) {
        this.THUMB_PATH = THUMB_PATH;
    }

    public String getIMAGE_PATH() {
        return IMAGE_PATH;
    }

    public void setIMAGE_PATH(String IMAGE_PATH) {
        this.IMAGE_PATH = IMAGE_PATH;
    }

    public String getTHUMB_SERVER_PATH() {
        return THUMB_SERVER_PATH;
    }

    public void setTHUMB_SERVER_PATH(String THUMB_SERVER_PATH) {
        this.THUMB_SERVER_PATH = THUMB_SERVER_PATH;
    }

    public String getIMAGE_SERVER_PATH() {
        return IMAGE_SERVER_PATH;
    }

    public void setIMAGE_SERVER_PATH(String IMAGE_SERVER_PATH) {
        this.IMAGE_SERVER_PATH = IMAGE_SERVER_PATH;
    }

    /**
     * "true" once the full image is saved locally, "false" otherwise.
     */
    public String IS_DOWNLOADED() {
        return IS_DOWNLOADED;
    }

    public void setIS_DOWNLOADED(String IS_DOWNLOADED) {
        this.IS_DOWNLOADED = IS_DOWNLOADED;
    }

    public int getSEQUENCE() {
        return SEQUENCE;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.SEQUENCE = SEQUENCE;
    }

    public String getIS_UPDATED() {
        return IS_UPDATED;
    }

    public void setIS_UPDATED(String IS_UPDATED) {
        this.IS_UPDATED = IS_UPDATED;
    }
}
