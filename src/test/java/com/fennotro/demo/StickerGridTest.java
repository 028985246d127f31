/*
 * Tests the sticker grid screen against a local sticker server that serves PNG files from a
 * temporary folder. Before each test, twenty 8 by 8 PNGs named s00 to s19 are written under a
 * beards folder, the server's URL is put in the system property the library reads, and the sticker
 * database is opened; after each test all three steps are undone. The tests open the screen for a
 * category and an item count, seed cached rows where needed and pick grid items. They check
 * paging, downloading, the returned file and the error dialogs and toasts.
 */
package com.fennotro.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalsarix.beardcamlive.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stickerserver.StickerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerGridTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File category;
    private StickerServer server;
    private DatabaseHandler db;

    @Before
    public void startServer() throws Exception {
        category = tmp.newFolder("beards");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            // %02d gives two-digit names, from s00 to s19.
            FileOutputStream out = new FileOutputStream(new File(category, String.format("s%02d.png", i)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // The tests always take the server's address from getUrl rather than from a fixed port.
        server = StickerServer.start(tmp.getRoot(), 0);
        System.setProperty(LibContants.SERVER_URL_PROPERTY, server.getUrl());
        db = DatabaseHandler.getDbHandler(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        db.close();
        // Cleared so that a later test does not reach a stopped server through this property.
        System.clearProperty(LibContants.SERVER_URL_PROPERTY);
    }

    private Activity open(String name, int totalItems) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerGridActivity.class)
                .putExtra("categoryName", name).putExtra("totalItems", totalItems);
        return Robolectric.buildActivity(StickerGridActivity.class, intent).setup().get();
    }

    /** Stores stickers s00.. of "beards" as cached rows; the one at {@code downloaded} has lost its file. */
    private void seed(int n, int downloaded) {
        // Names are built as s0 plus the index, so n must stay at 10 or below for them to match
        // the server's s00 and following files.
        for (int i = 0; i < n; i++) {
            StickerInfo row = new StickerInfo();
            row.setSTICKER_NAME("s0" + i);
            row.setMAIN_CATEGORY("beards");
            row.setSEQUENCE(i);
            // Only the row at downloaded is stored as "true". Every row points to a gone.png that
            // is never written, so that row looks downloaded while its file is missing.
            row.setIS_DOWNLOADED("" + (i == downloaded));
            row.setIMAGE_PATH(new File(LibContants.getSaveFileLocation(), "gone.png").getPath());
            // The full image and the thumbnail both point at the server's copy.
            row.setIMAGE_SERVER_PATH(server.getUrl() + "/images/beards/s0" + i + ".png");
            row.setTHUMB_SERVER_PATH(row.getIMAGE_SERVER_PATH());
            db.insertStickerInfoRow(row);
        }
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gridView);
    }

    private static StickerInfo pick(Activity activity, int position) throws Exception {
        GridView grid = grid(activity);
        // The grid fills in after loading, so the looper is run until a child exists at the
        // position.
        Wait.until(() -> grid.getChildCount() > position);
        // The position also serves as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (StickerInfo) grid.getAdapter().getItem(position);
    }

    private static View cell(Activity activity, int id) {
        return grid(activity).getChildAt(0).findViewById(id);
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown yet, and otherwise that dialog's
        // message as text.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void pageFromServerIsDownloadedOnPickAndReturned() throws Exception {
        Activity activity = open("beards", 20);
        // With 20 items in the category, the first page brings 15, and all 15 are stored in the
        // database.
        Wait.until(() -> grid(activity).getAdapter().getCount() == 15);
        assertEquals(15, db.getStickerInfoList("beards", 0).size());
        Wait.until(() -> ((BitmapDrawable) ((ImageView) cell(activity, R.id.thumbnail)).getDrawable()).getBitmap() != null);
        // The download mark stays on the first cell until its sticker is fetched.
        assertEquals(View.VISIBLE, cell(activity, R.id.download).getVisibility());

        // Picking a sticker that is not downloaded only downloads it: the mark goes away, the row
        // is marked "true" with the new path, and the screen stays open.
        StickerInfo sticker = pick(activity, 0);
        Wait.until(() -> cell(activity, R.id.download).getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());
        assertEquals("true", db.getStickerInfoByName("s00").get(0).IS_DOWNLOADED());
        assertEquals(sticker.getIMAGE_PATH(), db.getStickerInfoByName("s00").get(0).getIMAGE_PATH());

        // A second pick of the now-downloaded sticker returns its file in the save folder with
        // RESULT_OK and finishes the screen.
        pick(activity, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertEquals(new File(LibContants.getSaveFileLocation(), "s00.png"), file);
        assertTrue(file.isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedRowsShowFirstThenMoreLoadsPagesUntilAllAreIn() throws Exception {
        seed(3, 1);
        Activity activity = open("beards", 20);
        View more = activity.findViewById(R.id.more_btn);
        // Cached rows are shown at once, without the loading view.
        assertEquals(3, grid(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        more.performClick();
        // The 3 cached rows plus a page of 15 give 18; item 3 is s03, so the page continues after
        // the cached rows.
        Wait.until(() -> grid(activity).getAdapter().getCount() == 18);
        assertEquals("s03", ((StickerInfo) grid(activity).getAdapter().getItem(3)).getSTICKER_NAME());
        more.performClick();
        // The last page brings the remaining 2 of the 20.
        Wait.until(() -> grid(activity).getAdapter().getCount() == 20);
        assertEquals(20, db.getStickerInfoList("beards", 0).size());
        more.performClick();
        // Once all 20 are in, more shows a no-more-data toast and hides itself.
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, more.getVisibility());

        // The picked sticker's file is gone: it is fetched again and returned.
        pick(activity, 1);
        Wait.until(activity::isFinishing);
        File file = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertTrue(file.isFile());
        assertEquals(file.getPath(), db.getStickerInfoByName("s01").get(0).getIMAGE_PATH());
    }

    @Test
    public void serverFailureShowsErrorAndEmptyCategoryClosesScreen() throws Exception {
        // The server is stopped before the screen opens, so the first page request fails.
        server.stop();
        Activity activity = open("beards", 20);
        Wait.until(() -> activity.getString(R.string.something_wrong).equals(latestDialogMessage()));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK closes the error dialog but leaves the screen open.
        assertFalse(activity.isFinishing());

        // With 0 items, the dialog shows at once, and OK finishes the screen.
        Activity empty = open("none", 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void failedDownloadsKeepStickerAndReport() throws Exception {
        seed(2, 1);
        // Neither sticker can be fetched from the server any more.
        new File(category, "s00.png").delete();
        new File(category, "s01.png").delete();
        Activity activity = open("beards", 2);
        StickerInfo sticker = pick(activity, 0);
        Wait.until(() -> activity.getString(R.string.file_not_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // A failed download shows a toast and leaves both the picked item and its row marked not
        // downloaded.
        assertEquals("false", sticker.IS_DOWNLOADED());
        assertEquals("false", db.getStickerInfoByName("s00").get(0).IS_DOWNLOADED());

        // A downloaded sticker whose file is gone and can't be fetched again: the dialog, no result.
        pick(activity, 1);
        Wait.until(() -> activity.getString(R.string.file_not_downloaded).equals(latestDialogMessage()));
        assertFalse(activity.isFinishing());

        // The server sends something that is no image: the same dialog, and the row keeps its path.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is back on the server, but it holds plain text rather than an image.
        try (FileOutputStream out = new FileOutputStream(new File(category, "s01.png"))) {
            out.write("not an image".getBytes());
        }
        pick(activity, 1);
        // Comparing against the first dialog makes sure the message comes from a new dialog raised
        // by this second pick.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first
                && activity.getString(R.string.file_not_downloaded).equals(latestDialogMessage()));
        assertFalse(activity.isFinishing());
        // The row keeps the path it was seeded with.
        assertEquals(new File(LibContants.getSaveFileLocation(), "gone.png").getPath(),
                db.getStickerInfoByName("s01").get(0).getIMAGE_PATH());
    }
}
