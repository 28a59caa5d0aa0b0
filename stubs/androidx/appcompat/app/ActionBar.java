// Stand-in for androidx.appcompat.app.ActionBar: hands on to the activity's framework action bar.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void show() {
        platform.show();
    }

    public void hide() {
        platform.hide();
    }

    public boolean isShowing() {
        return platform.isShowing();
    }
}
