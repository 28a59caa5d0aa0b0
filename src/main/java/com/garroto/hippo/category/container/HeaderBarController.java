/*
 * Drives the custom action bar and the header image at the top of the category screen. The
 * constructor stores its four inputs and runs bindViews at once. bindViews moves the bar below the
 * status bar, finds the child views and wires their clicks to this object, then calls
 * layoutHeader, which sizes the header, loads the header picture and refreshes the cart badge.
 * Clicks are passed by view id to a HeaderActionListener that is set after construction, and
 * applyDarkTheme and setIconTint recolor the bar.
 */
package com.garroto.hippo.category.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.category.model.LifeServiceDataBean;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;

public class HeaderBarController implements View.OnClickListener {
    /**
     * When set, each method below except the constructor hands its arguments to ipc$dispatch under
     * a fixed key instead of running its body.
     */
    public static transient volatile IpChange $ipChange;
    private View rootView;
    private View containerView;
    private AppBarLayout appBarLayout;
    private View topBackground;
    private TUrlImageView topForeground;
    private TextView titleView;
    private HMIconFontTextView actionBarRight;
    private HMIconFontTextView backButton;
    private HMBadgeTipsLayout cartView;
    private HeaderActionListener listener;
    /**
     * May be null, and then no header picture is loaded during layout.
     */
    private LifeServiceDataBean lifeServiceData;

    /**
     * Fields are assigned before bindViews because it reads rootView, containerView and
     * lifeServiceData. The listener is still null at this point, so no click is passed on until
     * setListener runs.
     */
    public HeaderBarController(View rootView, View containerView, AppBarLayout appBarLayout, LifeServiceDataBean lifeServiceData) {
        this.rootView = rootView;
        this.containerView = containerView;
        this.appBarLayout = appBarLayout;
        this.lifeServiceData = lifeServiceData;
        this.bindViews();
    }

    private void bindViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else {
            // The cast requires rootView's parent to give it margin layout params. The status bar
            // height becomes its top margin, so the bar starts below the status bar.
            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams)this.rootView.getLayoutParams();
            topParams.topMargin = DensityUtils.getStatusBarHeight();
            this.topBackground = this.containerView.findViewById(R.id.category_top_background);
            this.topForeground = this.containerView.findViewById(R.id.category_top_foreground);
            this.actionBarRight = this.rootView.findViewById(R.id.category_info_actionbar_right);
            this.backButton = this.rootView.findViewById(R.id.category_info_actionbar_back);
            this.titleView = this.rootView.findViewById(R.id.category_info_actionbar_title);
            this.cartView = this.rootView.findViewById(R.id.category_info_cart);
            // The cart view is wired without a null check, unlike the back and right buttons, so
            // the layout has to contain it.
            this.cartView.setOnClickListener(this);
            if (this.backButton != null) {
                this.backButton.setOnClickListener(this);
            }

            if (this.actionBarRight != null) {
                this.actionBarRight.setOnClickListener(this);
            }

            AccessibilityChecker.check(this.cartView);
            AccessibilityChecker.check(this.backButton);
            this.layoutHeader();
        }
    }

    private void layoutHeader() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        } else {
            // These params are changed in place without requestLayout, so they take effect at the
            // next layout pass.
            this.topBackground.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams foregroundParams = this.topForeground.getLayoutParams();
            int statusBarHeight = DensityUtils.getStatusBarHeight();
            // Example: a 72 px status bar plus 242 dp converted to 726 px gives a foreground
            // height of 798 px.
            foregroundParams.height = statusBarHeight + DensityUtils.floatDpToPx(242.0F);
            if (this.lifeServiceData != null) {
                this.loadHeaderImage(this.lifeServiceData.headBgPic);
            }

            // Runs during construction, so the badge shows the current count before any later
            // refresh call.
            this.updateCartBadge();
        }
    }

    public void setListener(HeaderActionListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d2ee8b2c", new Object[]{this, listener});
        } else {
            this.listener = listener;
        }

    }

    public void loadHeaderImage(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, url});
        } else {
            ImageLoader2.load(url, this.topForeground);
        }

    }

    /**
     * Routes by view id, so any other view given this listener is ignored, and every click is
     * dropped while no listener is set.
     */
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
        } else {
            int id = v.getId();
            if (id == R.id.category_info_actionbar_back) {
                if (this.listener != null) {
                    this.listener.onBackClick(v);
                }
            } else if (id == R.id.category_info_actionbar_right) {
                if (this.listener != null) {
                    this.listener.onRightActionClick(v);
                }
            } else if (id == R.id.category_info_cart && this.listener != null) {
                this.listener.onCartClick(v);
            }

        }
    }

    public View getCartView() {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (View)ipChange.ipc$dispatch("195fbaaa", new Object[]{this}) : this.cartView;
    }

    public void updateCartBadge() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A count of zero hides the badge, and any other value shows as text; for example, 3
            // shows "3". The content description gets a comma and the count appended only when the
            // count is positive.
            int count = ShopUtils.getCartCount(0);
            if (count == 0) {
                this.cartView.hideTips();
            } else {
                this.cartView.showTips(String.valueOf(count));
            }

            if (count > 0) {
                this.cartView.setContentDescription("购物车，" + count);
            } else {
                this.cartView.setContentDescription("购物车");
            }
        } else {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        }
    }

    /**
     * Nothing changes if the foreground view was not found. Dark mode hides the header image and
     * uses -16777216 (opaque black, 0xFF000000) for the icons and the right action text. Light
     * mode shows the image and uses -1 (opaque white, 0xFFFFFFFF).
     */
    public void applyDarkTheme(boolean darkMode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, darkMode});
        } else if (this.topForeground != null) {
            this.topForeground.setVisibility(darkMode ? View.GONE : View.VISIBLE);
            this.setIconTint(darkMode ? -16777216 : -1);
            if (this.actionBarRight != null) {
                this.actionBarRight.setTextColor(!darkMode ? -1 : -16777216);
            }

        }
    }

    /**
     * Each target is null-checked, so this works even when views are missing from the layout. The
     * right action view is not covered here; applyDarkTheme colors it directly.
     */
    public void setIconTint(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, color});
        } else {
            if (this.cartView != null) {
                this.cartView.setIconViewColor(color);
            }

            if (this.backButton != null) {
                this.backButton.setTextColor(color);
            }

            if (this.titleView != null) {
                this.titleView.setTextColor(color);
            }

        }
    }

}
