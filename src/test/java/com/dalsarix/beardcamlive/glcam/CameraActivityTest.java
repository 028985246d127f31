/*
 * Runs the camera screen against Robolectric's camera shadow, feeding it synthetic NV21 preview
 * frames with or without a face. The tests reach the camera the activity opened through its
 * private mCameraObject field and push frames through the shadow's preview callback. They check
 * the face overlay, saving to the app's DCIM folder, the hand-off to the share screen, the
 * locked-beard dialog and the camera's release. Capture takes two steps: the capture button is
 * pressed and then one more frame is sent, after which the tests wait for the result.
 */
package com.dalsarix.beardcamlive.glcam;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsarix.beardcamlive.R;
import com.dalsarix.beardcamlive.ShareImageActivity;
import com.dalsarix.beardcamlive.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Frame size in pixels; the saved picture is square, with side H.
     */
    private static final int W = 640, H = 480;
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private Camera camera;
    private File dir;

    @Before
    public void setUp() {
        // A back camera first and a front one second: the front one must be opened.
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Beard Camera Live");
        // The camera is held in a private field of a private field, so reflection is used to reach
        // it.
        camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCameraObject"), "mCamera");
    }

    // A W x H NV21 frame: blue, with a skin-coloured face in the middle when asked.
    private static byte[] frame(boolean face) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        if (face) {
            Paint paint = new Paint();
            // A skin tone, drawn as a 220 by 300 oval centred in the frame.
            paint.setColor(Color.rgb(224, 172, 140));
            new Canvas(bitmap).drawOval(W / 2 - 110, H / 2 - 150, W / 2 + 110, H / 2 + 150, paint);
        }
        int[] px = new int[W * H];
        bitmap.getPixels(px, 0, W, 0, 0, W, H);
        // NV21 holds a full-size luma plane followed by a half-height plane of interleaved chroma:
        // 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] out = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = px[y * W + x], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Integer BT.601 luma: for pure blue, (25 × 255 + 128) >> 8 = 25, and adding 16
                // gives 41.
                out[y * W + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken once for each 2 by 2 block, from its top-left pixel, where both
                // x and y are even.
                if ((x | y) % 2 == 0) {
                    // Row y / 2 of the chroma plane; since x is even, the block's V and U sit at x
                    // and x + 1, V first as NV21 requires.
                    int i = W * H + y / 2 * W + x;
                    // For pure blue, V is ((-18 × 255 + 128) >> 8) + 128 = -18 + 128 = 110, and U
                    // is (28688 >> 8) + 128 = 240.
                    out[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[i + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private void send(boolean face) {
        shadowOf(camera).invokePreviewCallback(frame(face));
    }

    // Pixels of the dark beard placeholders (logo = false) or of the logo's amber background.
    private static int count(Bitmap bitmap, boolean logo) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Amber means strong red, middle green and little blue. A beard pixel is a dark
                // brown with red above green above blue, each channel within a narrow band.
                n += (logo ? r > 200 && g > 140 && g < 220 && b < 60 : r >= 25 && r <= 90 && g >= 10 && g <= 50 && b <= 35 && r > g && g > b) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void captureSavesSquareJpegWithBeardAndLogoAndOpensShare() throws Exception {
        // Index 1, the front camera, is the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        send(true);
        activity.findViewById(R.id.btn_load).performClick();
        // The frame that arrives after the button press completes the capture.
        send(true);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("uri"));
        assertEquals(dir, file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 640 by 480 frame is saved as a 480 by 480 square.
        assertEquals(H, saved.getWidth());
        assertEquals(H, saved.getHeight());
        // More than 1000 dark beard pixels and more than 100 amber logo pixels show that both were
        // drawn into the saved picture.
        assertTrue(count(saved, false) > 1000);
        assertTrue(count(saved, true) > 100);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void failedSaveShowsErrorAndOpensNoShareScreen() throws Exception {
        // A file where the save folder should be: the picture can't be written.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        send(true);
        activity.findViewById(R.id.btn_load).performClick();
        send(true);
        // The error toast comes from another thread, so the wait runs the looper until it appears;
        // by then no share screen has been started.
        Wait.until(() -> activity.getString(R.string.error_while_saving).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void overlayFollowsFaceAndBackClosesAndPauseReleasesCamera() {
        View overlay = activity.findViewById(R.id.img_overlay);
        send(true);
        // With a face in the frame the overlay is hidden, and without one it is shown.
        assertEquals(View.GONE, overlay.getVisibility());
        send(false);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // Pausing the screen releases the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void lockedBeardRefusedBlocksCapture() {
        send(true);
        // Snapshot of the RGB buffer for the current beard, to compare with what is drawn after
        // another beard is chosen.
        int[] firstBeard = RGBbuffer.getmRGBBytes();
        RecyclerView list = activity.findViewById(R.id.beard_recyclerview);
        list.scrollToPosition(5);
        // Robolectric does no layout by itself, so the list is measured and laid out by hand to
        // give position 5 a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // Declining the unlock dialog closes it, yet the next frame draws a beard different from
        // the first one.
        unlock.findViewById(R.id.btn_no).performClick();
        assertFalse(unlock.isShowing());
        send(true);
        assertFalse(Arrays.equals(firstBeard, RGBbuffer.getmRGBBytes()));

        // Capturing with the locked beard chosen opens a new unlock dialog instead of capturing.
        activity.findViewById(R.id.btn_load).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(unlock, again);
        assertTrue(again.isShowing());
        send(true);
        shadowOf(Looper.getMainLooper()).idle();
        // A further frame and an idle open no other dialog and no share screen, and nothing is
        // saved in the folder.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dir.exists() && dir.list().length > 0);
    }
}
