package hema.location;

import android.content.Context;
import android.content.Intent;

/**
 * The app-wide navigator that NavBuilder hands each navigation to before a page is started.
 * navigate reports through the callback whether it handled the page itself; tryNavigate returning
 * true means the page needs no start.
 */
public interface Navigator {

    void navigate(Context context, String url, Intent intent, NavCallback callback);

    boolean navigate(Context context, String url, Intent intent);

    boolean tryNavigate(Context context, String url, Intent intent);
}
