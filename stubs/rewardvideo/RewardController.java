// Stand-in for the reward-video library's controller (the library is not served); written from
// its callers, PremiumActivity and BeardApplication.
package rewardvideo;

import android.app.Activity;
import android.content.Context;

import callback.RewardCallback;

/**
 * Plays reward videos. There are no videos here: each startRewardVideo ends at once with
 * onRewardVideoClosed and no reward, unless a test called grantNextReward first.
 */
public class RewardController {

    private static boolean rewardNext = false;

    private boolean purchased = false;

    public RewardController(Context context) {
        // Nothing to load: there are no videos here.
    }

    /**
     * Test hook: the next startRewardVideo rewards (onRewarded) before it closes.
     */
    public static void grantNextReward() {
        rewardNext = true;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Calls the callback before returning: onRewarded only when a reward was granted, then
     * onRewardVideoClosed. showProgress would show a loading indicator while a video loads;
     * nothing loads here.
     */
    public void startRewardVideo(Activity activity, boolean showProgress, RewardCallback callback) {
        if (rewardNext) {
            rewardNext = false;
            callback.onRewarded();
        }
        callback.onRewardVideoClosed();
    }
}
