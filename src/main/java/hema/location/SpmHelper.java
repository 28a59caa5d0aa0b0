package hema.location;

/** The spm of the page being shown (its "spm-cnt" page property), for events that name no spm of their own. */
public final class SpmHelper {
    private SpmHelper() {
    }

    /** The current page's spm, or "" when the page has none; pageName only says which page asks. */
    public static String getSpm(String pageName) {
        String spm = UtTracker.getPageProperty(UtTracker.PageProperties.SPM_KEY);
        return spm == null ? "" : spm;
    }
}
