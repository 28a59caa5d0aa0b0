package hema.location;

/** Clicks on the message centre's toolbar (page_imessage), sent as click events of the current page. */
public class MessageTracker {

    static final String PAGE = "page_imessage";
    static final String SPM = "a211289.b95128273";

    public static void trackSecretaryClick() {
        click("secretary_click", "secretary");
    }

    public static void trackMarkReadClick() {
        click("mark_read_click", "markread");
    }

    private static void click(String key, String position) {
        SpmTracker.forActivity(ActivityStack.getCurrentActivity())
                .setPageName(PAGE)
                .setCustomKey(key)
                .setSpmSite(SPM)
                .setSpmModule("toolbar")
                .setSpmPosition(position)
                .commit(false);
    }
}
