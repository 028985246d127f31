/*
 * Drives the premium screen under Robolectric and checks how it finishes. Helpers start the screen
 * with or without the reward-video option, walk back from the feature list to the reward dialog,
 * click views found by their text and check the result intent. A reward queued through the
 * controller decides whether the result reports a reward. A stored ads-disabled preference makes
 * back finish at once. The class is its own reward callback, so the cleanup after each test can
 * start a reward video.
 */
package com.dalsarix.beardcamlive;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import callback.RewardCallback;
import rewardvideo.RewardController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest implements RewardCallback {

    /**
     * Runs after every test, starting a reward video with null arguments and this class's empty
     * callbacks; its name says it takes up a reward that grantNextReward queued and a test left
     * unused.
     */
    @After
    public void consumeAnyGrant() {
        new RewardController(null).startRewardVideo(null, false, this);
    }

    @Test
    public void showsFeaturesAndBackThenWatchFinishesWithResult() {
        // Back on the feature list hides the list and shows the reward dialog. Choosing the video
        // with no reward queued still finishes with RESULT_OK, but with the rewarded flag false.
        PremiumActivity activity = backToRewardDialog();
        assertEquals(View.GONE, activity.findViewById(R.id.premium_container).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "Watch video");
        assertFinishedWith(activity, false);
    }

    @Test
    public void grantedRewardIsReturned() {
        PremiumActivity activity = backToRewardDialog();
        // Queued before the click, so the watch started from the dialog ends with the rewarded
        // flag true.
        RewardController.grantNextReward();
        click(ShadowDialog.getLatestDialog(), "Watch video");
        assertFinishedWith(activity, true);
    }

    @Test
    public void closeWithoutRewardOptionAndBackWhenPurchasedFinishAtOnce() {
        PremiumActivity activity = start(false);
        // The close mark is the last character of the button text, which the suffix match in find
        // accepts; without the reward option the screen finishes at once, with no dialog.
        click(activity.getWindow().getDecorView(), "\u00d7");
        assertFinishedWith(activity, false);

        // commit writes synchronously, so the flag is stored before the next screen starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isAdsDisabled", true).commit();
        activity = start(true);
        // With ads already disabled, back finishes even with the reward option, and the feature
        // list stays visible.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_container).getVisibility());
        assertFinishedWith(activity, false);
    }

    /**
     * With the plain framework Application as the app, starting the screen shows a dialog with OK
     * and Report bug buttons, and OK finishes the screen.
     */
    @Test
    @Config(application = Application.class)
    public void errorDialogOkFinishesAndReportMails() {
        PremiumActivity activity = start(true);
        click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(activity.isFinishing());

        activity = start(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "Report bug");
        assertFalse(dialog.isShowing());
        ShadowActivity shadow = shadowOf(activity);
        // The report is started for a result as a mailto send intent to one support address; a
        // RESULT_OK reply to it finishes the screen.
        Intent mail = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        shadow.receiveResult(mail, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * The extra decides whether leaving the feature list offers the reward video.
     */
    private static PremiumActivity start(boolean rewardOption) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
                .putExtra("showRewardVideoDialog", rewardOption);
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static PremiumActivity backToRewardDialog() {
        PremiumActivity activity = start(true);
        View premium = activity.findViewById(R.id.premium_container);
        // Both feature texts must be on the feature list; the suffix match allows any text before
        // them.
        assertNotNull(find(premium, "No watermark on your photos"));
        assertNotNull(find(premium, "No ads"));
        activity.onBackPressed();
        return activity;
    }

    private static void assertFinishedWith(PremiumActivity activity, boolean rewarded) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default is the opposite of the expected value, so a result without the extra fails
        // rather than passing by chance; every finish path here reports the watermark dialog type.
        assertEquals(rewarded, result.getBooleanExtra("isGetRewarded", !rewarded));
        assertEquals(PremiumActivity.RewardDialogType.WATERMARK, result.getSerializableExtra("rewardVideoDialogType"));
    }

    private static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search in child order: the first TextView whose text ends with the given
        // string wins, and null means no match, which click turns into an assertion failure naming
        // the text.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onRewarded() {
    }

    @Override
    public void onRewardVideoClosed() {
    }
}
