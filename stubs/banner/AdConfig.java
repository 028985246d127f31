// Stand-in for the reward-video library's dialog texts (the library is not served); written from
// PremiumActivity and BannerAd.
package banner;

/**
 * The texts of the reward dialog; a text never set stays null and shows empty.
 */
public class AdConfig {
    private String title;
    private String message;
    private String closeText;
    private String watchText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCloseText() {
        return closeText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public String getWatchText() {
        return watchText;
    }

    public void setWatchText(String watchText) {
        this.watchText = watchText;
    }
}
