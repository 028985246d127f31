package com.fennotro.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennotro.demo.R;

/**
 * A sticker laid over a picture. The image fills the whole view, so a sticker placed at a
 * rectangle covers exactly that rectangle. While its border is shown, a delete control sits in
 * the top-left corner and a resize/rotate handle in the bottom-right one. Dragging the body moves
 * it; dragging the handle scales it about its centre (keeping the aspect ratio) and turns it by
 * the change of the handle's angle around the centre.
 */
public class ResizableStickerView extends RelativeLayout {

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, Uri uri);

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    /**
     * Side of both controls in dp. It is also the smallest width or height that the handle lets
     * the sticker shrink to.
     */
    private static final int HANDLE_DP = 24;

    private final ImageView imageView;
    private final View border;
    private final ImageView deleteView;
    private final ImageView resizeView;
    private final int handleSize;

    private TouchEventListener listener;
    private Bitmap originalBitmap;

    // Drag state of the body.
    private float lastRawX, lastRawY;

    // State of the handle gesture, taken at its touch down.
    private float startRawX, startRawY, centreX, centreY, startRotation, startVX, startVY;
    private int startWidth, startHeight;

    public ResizableStickerView(Context context) {
        super(context);
        // For example, 48 px at density 2.
        handleSize = Math.round(HANDLE_DP * context.getResources().getDisplayMetrics().density);

        imageView = new ImageView(context);
        imageView.setId(R.id.sticker_view_image);
        // FIT_XY stretches the image to the view and ignores the bitmap's own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first, so the border and both controls are drawn over it.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        border = new View(context);
        border.setId(R.id.sticker_view_border);
        border.setBackgroundResource(R.drawable.sticker_border);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteView = new ImageView(context);
        deleteView.setId(R.id.sticker_view_delete);
        deleteView.setImageResource(R.drawable.sticker_delete);
        LayoutParams deleteParams = new LayoutParams(handleSize, handleSize);
        deleteParams.addRule(ALIGN_PARENT_LEFT);
        deleteParams.addRule(ALIGN_PARENT_TOP);
        addView(deleteView, deleteParams);

        resizeView = new ImageView(context);
        resizeView.setId(R.id.sticker_view_resize);
        resizeView.setImageResource(R.drawable.sticker_resize);
        LayoutParams resizeParams = new LayoutParams(handleSize, handleSize);
        resizeParams.addRule(ALIGN_PARENT_RIGHT);
        resizeParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(resizeView, resizeParams);

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ResizableStickerView.this);
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        resizeView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start state is taken once. moveHandle always works from it, not from
                        // the previous move, so rounding doesn't add up over many moves.
                        startHandleGesture(event);
                        touchDown();
                        // Returning true keeps the rest of the gesture on the handle instead of
                        // the body.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveHandle(event);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchUp();
                        return true;
                }
                return false;
            }
        });
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    /**
     * Places and sizes the view in its RelativeLayout parent from info, and shows info's drawable
     * when it names one.
     */
    public void setComponentInfo(ComponentInfo info) {
        // Fresh params carry no alignment rules, so the place comes only from x and y.
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWIDTH(), info.getHEIGHT()));
        setX(info.getPOS_X());
        setY(info.getPOS_Y());
        setRotation(info.getROTATION());
        if (info.getRES_ID() != 0) {
            imageView.setImageResource(info.getRES_ID());
        }
    }

    /**
     * Shows the bitmap and keeps it as the original that applyFilters recolours.
     */
    public void setStickerBitmap(Bitmap bitmap) {
        // applyFilters always starts from this bitmap rather than its last result, and it needs
        // this to be set first.
        originalBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setBorderVisibility(boolean visible) {
        // INVISIBLE, not GONE, so hiding the controls doesn't change the layout.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        border.setVisibility(visibility);
        deleteView.setVisibility(visibility);
        resizeView.setVisibility(visibility);
    }

    /**
     * Shows the original bitmap recoloured by the three slider values. The defaults 25, 10 and 25
     * give the identity: contrast scales by contrast / 25 about mid grey, brightness adds
     * (brightness - 10) * 10 to each channel and saturation is saturation / 25.
     */
    public void applyFilters(int contrast, int brightness, int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation is applied first, and the matrix below after it. For example, contrast 50 and
        // brightness 20 give scale 2 and offset -127.5 + 100 = -27.5, so a channel value of 100
        // becomes 172.5.
        matrix.setSaturation(saturation / 25f);

        float scale = contrast / 25f;
        float offset = 127.5f * (1 - scale) + (brightness - 10) * 10f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));

        // A new bitmap at the original's size on each call; the original is never drawn over.
        Bitmap filtered = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // A null source rect draws the whole original into the whole target.
        new Canvas(filtered).drawBitmap(originalBitmap, null,
                new Rect(0, 0, filtered.getWidth(), filtered.getHeight()), paint);
        imageView.setImageBitmap(filtered);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                touchDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // moves.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUp();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void touchDown() {
        if (listener != null) {
            listener.onTouchDown(this);
        }
    }

    private void touchUp() {
        if (listener != null) {
            listener.onTouchUp(this);
        }
    }

    private void startHandleGesture(MotionEvent event) {
        startRawX = event.getRawX();
        startRawY = event.getRawY();
        startWidth = getLayoutParams().width;
        startHeight = getLayoutParams().height;
        startRotation = getRotation();
        // x and y ignore rotation, so this is the centre the view turns about while its pivot
        // stays at the default.
        centreX = getX() + startWidth / 2f;
        centreY = getY() + startHeight / 2f;
        // The bottom-right corner as seen from the centre, turned by the current rotation.
        double angle = Math.toRadians(startRotation);
        float hx = startWidth / 2f;
        float hy = startHeight / 2f;
        startVX = (float) (hx * Math.cos(angle) - hy * Math.sin(angle));
        startVY = (float) (hx * Math.sin(angle) + hy * Math.cos(angle));
    }

    private void moveHandle(MotionEvent event) {
        // The start corner vector plus the finger's move gives the corner's new place relative to
        // the fixed centre.
        float vx = startVX + event.getRawX() - startRawX;
        float vy = startVY + event.getRawY() - startRawY;
        // For example, 100 x 60 at rotation 0 gives the vector (50, 30); a move of (50, 30)
        // doubles its length, so scale is 2 and the size becomes 200 x 120.
        float scale = (float) (Math.hypot(vx, vy) / Math.hypot(startVX, startVY));
        // For example, at density 2 a 100 x 60 sticker can't scale below 48 / 60 = 0.8.
        scale = Math.max(scale, (float) handleSize / Math.min(startWidth, startHeight));
        int width = Math.round(startWidth * scale);
        int height = Math.round(startHeight * scale);

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        // Placed again so the centre stays where it was at touch down.
        setX(centreX - width / 2f);
        setY(centreY - height / 2f);
        // Turns by the angle between the start and current corner vectors; a move along the vector
        // only resizes.
        setRotation(startRotation
                + (float) Math.toDegrees(Math.atan2(vy, vx) - Math.atan2(startVY, startVX)));
    }
}
