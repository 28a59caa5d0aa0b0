package hema.location;

import android.app.Activity;

/** The page on screen, for tracking: the current activity of the app's activity stack. */
public class PageInfoProvider {

    private static final PageInfoProvider INSTANCE = new PageInfoProvider();

    public static PageInfoProvider getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentPage() {
        return ActivityStack.getCurrentActivity();
    }
}
