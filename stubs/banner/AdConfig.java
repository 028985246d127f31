// Stand-in for the reward-video library's dialog texts (the library is not served); written from
// PremiumActivity and BannerAd.
package banner;

/**
 * The texts of the reward dialog; a text never set stays null and shows empty.
 */
public class AdConfig {
    String title, message, closeText, watchText;

    public void setTitle(String title) { this.title = title; }
    public void setMessage(String message) { this.message = message; }
    public void setCloseText(String closeText) { this.closeText = closeText; }
    public void setWatchText(String watchText) { this.watchText = watchText; }
}
