// Stand-in for the reward-video library's callback (the library is not served); written from
// PremiumActivity, its only caller.
package callback;

/**
 * Told how a reward video ended: onRewarded when it was watched to the end, then
 * onRewardVideoClosed in every case.
 */
public interface RewardCallback {
    void onRewarded();

    void onRewardVideoClosed();
}
