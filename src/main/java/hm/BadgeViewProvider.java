package hm;

import android.view.View;

/** A page that shows the cart badge: the view an added item flies to. */
public interface BadgeViewProvider {
    View getBadgeView();
}
