/*
 * Gson model of the lottery remote configuration. @SerializedName maps the snake_case keys, and
 * the other fields use their own names. Keys missing from the JSON leave the defaults: null for
 * objects, false for isEnabled, 0 for liveDuration, and home keeps the constructor's value. The
 * onboarding block supplies the title, message and button text shown by LotteryOnBoardingActivity.
 */
package elleria.section.lottery.library.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Firebase remote configuration for lottery
 */
public final class LotteryFirebaseConfig
{
    @SerializedName("is_enabled")
    private boolean isEnabled;

    // URL du formulaire de retour utilisateur
    @SerializedName("user_feedback_url")
    private String userFeedbackUrl;

    /**
     * Unannotated, so it maps to the JSON key "home" as named.
     */
    private String home;

    private String price;

    @SerializedName("api_token_salt")
    private String apiTokenSalt;

    private LotteryOnboarding onboarding;

    @SerializedName("notif_messages")
    private List<String> notifMessages;

    @SerializedName("live_duration")
    private long liveDuration;

    public LotteryFirebaseConfig()
    {
        // Gson builds the object through this no-argument constructor before filling fields, so
        // this value survives when the JSON has no home key.
        home = "a";
    }

    // region getter
    public String getApiTokenSalt()
    {
        return apiTokenSalt;
    }

    public String getHome()
    {
        return home;
    }

    public long getLiveDuration()
    {
        return liveDuration;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this config.
     */
    public List<String> getNotifMessages()
    {
        return notifMessages;
    }

    public LotteryOnboarding getOnboarding()
    {
        return onboarding;
    }

    public String getPrice()
    {
        return price;
    }

    public String getUserFeedbackUrl()
    {
        return userFeedbackUrl;
    }
    // endregion

    public boolean isEnabled()
    {
        return isEnabled;
    }

    // region setter
    public void setApiTokenSalt(final String apiTokenSalt)
    {
        this.apiTokenSalt = apiTokenSalt;
    }

    public void setEnabled(final boolean enabled)
    {
        isEnabled = enabled;
    }

    public void setHome(final String home)
    {
        this.home = home;
    }

    public void setLiveDuration(final long liveDuration)
    {
        this.liveDuration = liveDuration;
    }

    public void setNotifMessages(final List<String> notifMessages)
    {
        this.notifMessages = notifMessages;
    }

    public void setOnboarding(final LotteryOnboarding onboarding)
    {
        this.onboarding = onboarding;
    }

    public void setPrice(final String price)
    {
        this.price = price;
    }

    public void setUserFeedbackUrl(final String userFeedbackUrl)
    {
        this.userFeedbackUrl = userFeedbackUrl;
    }
    // endregion

    /**
     * Infos de l'écran d'onboarding
     */
    public static final class LotteryOnboarding
    {
        /**
         * Each text may be null when its key is absent; the onboarding screen then shows empty
         * text.
         */
        private String title;

        private String message;

        @SerializedName("button_text")
        private String buttonText;

        public LotteryOnboarding()
        {
        }

        // region getter
        public String getButtonText()
        {
            return buttonText;
        }

        public String getMessage()
        {
            return message;
        }

        public String getTitle()
        {
            return title;
        }
        // endregion

        // region setter
        public void setButtonText(final String buttonText)
        {
            this.buttonText = buttonText;
        }

        public void setMessage(final String message)
        {
            this.message = message;
        }

        public void setTitle(final String title)
        {
            this.title = title;
        }
        // endregion
    }
}
