/*
 * Records a page's name and URL, holds its view and activity through weak references, and counts
 * resume, pause and destroy events.
 */
package hema.location;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 页面信息
 */
public class PageInfo2 {

    /**
     * 页面的名称
     */
    private String pageName;

    /**
     * 页面的完整名称
     */
    private String pageUrl;

    /**
     * Weak references let the view and activity be collected while this object is still held;
     * setView(null) still stores a reference whose get returns null.
     */
    private WeakReference<View> view;

    private WeakReference<Activity> activity;

    private final AtomicLong sequence = new AtomicLong(-1);

    private int resumeCount = 0;

    private int pauseCount = 0;

    private int destroyCount = 0;

    public void setView(View view) {
        this.view = new WeakReference<>(view);
    }

    @Nullable
    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * The counters start at 0 and use plain increments, unlike the atomic sequence that starts at
     * -1.
     */
    public void incrementResumeCount() {
        resumeCount++;
    }

    public void incrementPauseCount() {
        pauseCount++;
    }

    public void incrementDestroyCount() {
        destroyCount++;
    }
}
