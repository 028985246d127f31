/*
 * Holds a sticker's placement as plain values, which ResizableStickerView.setComponentInfo turns
 * into the view's layout size, x, y, rotation and, when nonzero, the drawable it shows.
 */
package com.fennotro.demo.view;

/**
 * Placement of a sticker inside its container: position, size, rotation, the drawable it shows
 * (0 when it shows a bitmap instead) and its kind.
 */
public class ComponentInfo {
    private float POS_X;
    private float POS_Y;
    /**
     * Width and height go straight into RelativeLayout.LayoutParams, so the negative values -1 and
     * -2 would be read as MATCH_PARENT and WRAP_CONTENT.
     */
    private int WIDTH;
    private int HEIGHT;
    /**
     * In degrees, as View.setRotation takes them, turning the view about its centre.
     */
    private float ROTATION;
    /**
     * With 0, setComponentInfo leaves the image alone, so a bitmap set earlier stays shown.
     */
    private int RES_ID;
    private String TYPE;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public int getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
