/*
 * Pull-to-refresh header that extends TBRefreshHeader with two layers: a first floor with a
 * loading ring and status text, and a second floor with an image, a title and tips.
 * updateSecondFloor fills the second floor from the first resource in the data and stores its link
 * on the view's tag. changeToState later reads that tag to open the link on SECOND_FLOOR_END.
 * During a drag, onPullDistance fades and swaps the two layers by distance, while changeToState
 * sets the ring, text and layer visibility for each refresh state and vibrates once per trip
 * toward the second floor. Every method except the constructor first hands the call to the static
 * $ipChange hook when it is set.
 */
package com.garroto.hippo.homepage2.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMLoadingView;

import hema.location.AppContextHolder;
import hema.location.TrackHelper;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;
import hema.location.ShopGroupColors;


import org.json.JSONObject;

public class HomePageRefreshHeader extends TBRefreshHeader {
    private final View mRootView;
    private final View mFirstView;
    private final HMLoadingView mLoadingView;
    private final TextView mRefreshTextView;
    private final View mSecondFloorView;
    private final TUrlImageView mSecondImage;
    private final TextView mSecondTitle;
    private final View mSecondTipsLayout;
    private final TextView mSecondTips;
    private final TUrlImageView mSecondTipsIcon;

    /**
     * Null until updateSecondFloor finds a trackParams object, and used for the exposure and click
     * tracking in changeToState.
     */
    private JSONObject trackParams;
    /**
     * Limits the vibration to one per trip: cleared in PREPARE_TO_SECOND_FLOOR, set again only by
     * the default branch of changeToState.
     */
    private boolean enableVibrator = true;

    /* $ProGuardKeepStart$ */
    public static transient volatile IpChange $ipChange;

    /* $ProGuardKeepEnd$ */

    public HomePageRefreshHeader(Context context) {
        super(context);
        // The layout is inflated without attaching, then added with MATCH_PARENT params
        // so the root fills the header.
        mRootView = LayoutInflater.from(getContext()).inflate(
            R.layout.hm_home_page_refresh_header, this, false);
        addView(mRootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFirstView = findViewById(R.id.home_page_refresh_first_view);
        mLoadingView = findViewById(R.id.home_page_refresh_loading);
        // Auto animation is turned off and the ring stopped, so progress comes only from
        // setProgress and state changes.
        mLoadingView.setAutoAnim(false);
        // These starting colors match the light branch of refreshThemeColor.
        mLoadingView.setThemeColor(0x66ffffff, 0xffffffff);
        mLoadingView.stopLoading();
        mRefreshTextView = findViewById(R.id.home_page_refresh_text);
        mSecondFloorView = findViewById(R.id.home_page_refresh_second_view);
        mSecondImage = findViewById(R.id.home_page_refresh_second_image);
        mSecondTitle = findViewById(R.id.home_page_refresh_second_title);
        mSecondTipsLayout = findViewById(R.id.home_page_refresh_second_tips_layout);
        mSecondTips = findViewById(R.id.home_page_refresh_second_tips);
        mSecondTipsIcon = findViewById(R.id.home_page_refresh_second_tips_icon);
        // The tips icon starts with the light-theme image, and refreshThemeColor swaps it for the
        // dark one.
        mSecondTipsIcon.setSkipAutoSize(true);
        mSecondTipsIcon.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01vrv8IQ21pcd2hSKcN_!!6000000007034-54-tps-32-54.apng");
        updateViewSize();
    }

    private void updateViewSize() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e6d44d36", new Object[]{this});
            return;
        }
        // The height is taken from DensityUtils.adaptSize, and onConfigChanged reruns this method
        // so the image follows configuration changes.
        int height = DensityUtils.adaptSize(575);
        mSecondImage.getLayoutParams().height = height;
        mSecondImage.requestLayout();
    }

    @Override
    public void setProgress(float progress) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7bf028ca", new Object[]{this, new Float(progress)});
            return;
        }
        // Progress only moves the ring while pulling; in other states the ring is driven by
        // changeToState.
        if (mState == RefreshState.PULL_TO_REFRESH) {
            // Values of 0.95 and above snap to full, so 0.96 gives 100, while 0.5 gives 50 and
            // 0.937 truncates to 93.
            progress = progress >= 0.95f ? 1f : progress;
            mLoadingView.setLoadingProgress((int) (progress * 100));
        }
    }

    @Override
    public void changeToState(RefreshState state) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2396ba61", new Object[]{this, state});
            return;
        }
        // The early return on an unchanged state stops repeated calls from reopening the link,
        // retracking or vibrating again.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (mState) {
            case PULL_TO_REFRESH: {
                mLoadingView.setGrayProgressMode(true);
                mRefreshTextView.setText("\u4E0B\u62C9\u5237\u65B0");
            }
            break;
            case RELEASE_TO_REFRESH: {
                mLoadingView.setGrayProgressMode(true);
                // Entering release shows a full ring regardless of the last pulled progress.
                mLoadingView.setLoadingProgress(100);
                mRefreshTextView.setText("\u677E\u5F00\u5237\u65B0");
            }
            break;
            case REFRESHING: {
                mLoadingView.setGrayProgressMode(false);
                mLoadingView.startLoading();
                mRefreshTextView.setText("\u6B63\u5728\u5237\u65B0");
            }
            break;
            case SECOND_FLOOR_END: {
                // The tag holds the link set by updateSecondFloor. When it is null or empty, no
                // navigation happens, but the ring is still stopped below.
                final String url = (String) mSecondFloorView.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    // Enter and exit animations for the opened page are passed as extras under
                    // "act_finish_anim".
                    bundle.putIntArray("act_finish_anim",
                        new int[]{R.anim.home_bottom_in, R.anim.home_second_out});
                    NavBuilder
                        .from(getContext())
                        .withExtras(bundle)
                        .openString(url);
                    ((Activity) getContext()).overridePendingTransition(
                        0, R.anim.home_bottom_out);
                    if (trackParams != null) {
                        TrackHelper.trackClick(trackParams, true);
                    }
                }
                mLoadingView.setGrayProgressMode(false);
                mLoadingView.stopLoading();
            }
            break;
            case PREPARE_TO_SECOND_FLOOR: {
                // Because of the unchanged-state guard, exposure is logged once each time this
                // state is entered.
                if (trackParams != null) {
                    TrackHelper.trackExpose(trackParams);
                }
                mLoadingView.setGrayProgressMode(false);
                mLoadingView.stopLoading();
                // Trace: PREPARE_TO_SECOND_FLOOR vibrates for 50 ms and clears the flag. Going on
                // to SECOND_FLOOR_END leaves it cleared, and only a state handled by the default
                // branch, such as NONE, arms it again.
                if (enableVibrator) {
                    final Vibrator vibrator = (Vibrator) AppContextHolder.getAppContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(50L);
                    }
                    enableVibrator = false;
                }
            }
            break;
            // Covers every state without its own case, such as NONE and SECOND_FLOOR_START.
            default: {
                mLoadingView.setGrayProgressMode(true);
                mLoadingView.stopLoading();
                enableVibrator = true;
            }
        }
        // A second pass over the same state picks which layer is visible. A state not listed here
        // leaves visibility as it was.
        switch (mState) {
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
            case REFRESHING:
            case NONE: {
                mFirstView.setVisibility(View.VISIBLE);
                mSecondFloorView.setVisibility(View.GONE);
            }
            break;
            case PREPARE_TO_SECOND_FLOOR:
            case SECOND_FLOOR_START:
            case SECOND_FLOOR_END: {
                mFirstView.setVisibility(View.GONE);
                mSecondFloorView.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View getRefreshView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("378be073", new Object[]{this});
        }
        return mRootView;
    }

    @Override
    public View getSecondFloorView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("d44bd650", new Object[]{this});
        }
        return mSecondFloorView;
    }

    public void updateSecondFloor(final com.alibaba.fastjson.JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("743b0d3a", new Object[]{this, data});
            return;
        }
        // Missing data, an empty resources array or an empty linkUrl each hide the second floor
        // and return before any view is filled.
        if (data == null) {
            mSecondFloorView.setVisibility(View.GONE);
            return;
        }
        final JSONArray resources = data.getJSONArray("resources");
        if (CollectionUtils.isEmpty(resources)) {
            mSecondFloorView.setVisibility(View.GONE);
            return;
        }
        // Only the first resource is used, even when the array holds more.
        final com.alibaba.fastjson.JSONObject object = resources.getJSONObject(0);
        final String linkUrl = object.getString("linkUrl");
        if (TextUtils.isEmpty(linkUrl)) {
            mSecondFloorView.setVisibility(View.GONE);
            return;
        }
        if (object.getJSONObject("trackParams") != null) {
            // The fastjson object is a Map, so it can be copied into an org.json JSONObject
            // through the Map constructor.
            trackParams = new JSONObject(
                object.getJSONObject("trackParams"));
        }
        ImageLoader2.load(object.getString("picUrl"), mSecondImage, true);
        mSecondTitle.setText(object.getString("guideText"));
        // The link is kept as the view's tag, where the SECOND_FLOOR_END branch of changeToState
        // reads it.
        mSecondFloorView.setTag(linkUrl);
    }

    public void refreshThemeColor(boolean isDark, ShopGroupType type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d767b78c", new Object[]{this, new Boolean(isDark), type});
            return;
        }
        // The dark branch takes the ring's second color from ShopGroupColors for the given group
        // type. The light branch restores the constructor's colors and icon.
        if (isDark) {
            mLoadingView.setThemeColor(0xffdddddd, ShopGroupColors.getThemeColor(type));
            mRefreshTextView.setTextColor(0xff999999);
            mSecondTitle.setTextColor(0xff999999);
            mSecondTips.setTextColor(0xff999999);
            mSecondTipsIcon.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN01CwVF3g1gpWc1CqxDn_!!6000000004191-54-tps-32-54.apng");
        } else {
            mLoadingView.setThemeColor(0x66ffffff, 0xffffffff);
            mRefreshTextView.setTextColor(0xffffffff);
            mSecondTitle.setTextColor(0xffffffff);
            mSecondTips.setTextColor(0xffffffff);
            mSecondTipsIcon.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01vrv8IQ21pcd2hSKcN_!!6000000007034-54-tps-32-54.apng");
        }
    }

    /**
     * Pull thresholds are fixed in dp and converted once to pixels when the instance is created,
     * then compared with the pixel distance passed to onPullDistance.
     */
    public final int minGap = DensityUtils.dp2px(20f);
    public final int minShowSecondFloorImage = DensityUtils.dp2px(60f);
    public final int minShowSecondFloorText = DensityUtils.dp2px(99f);
    public final int secondFloorImageAlphaDistance = DensityUtils.dp2px(66f);

    public void onPullDistance(boolean hasSecondFloor, int distance) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8bcce78f", new Object[]{this, new Boolean(hasSecondFloor), new Integer(distance)});
            return;
        }

        // The whole header stays transparent for the first 20 dp of pull.
        mRootView.setAlpha(distance > minGap ? 1f : 0f);
        if (hasSecondFloor && (distance > minShowSecondFloorImage)) {
            // Worked case in dp: at 93 dp, (93 - 60) / 66 = 0.5, and from 126 dp onward the alpha
            // is capped at 1.
            float alpha = (float) (distance - minShowSecondFloorImage) / secondFloorImageAlphaDistance;
            alpha = alpha > 1f ? 1f : alpha;
            mSecondImage.setAlpha(alpha);
            mSecondFloorView.setVisibility(View.VISIBLE);
            // Past 99 dp the first floor hides, and the title and tips fade in with the image's
            // alpha. Between 60 and 99 dp only the image shows, with the first floor still
            // visible.
            if (distance > minShowSecondFloorText) {
                mFirstView.setVisibility(View.GONE);
                mSecondTitle.setVisibility(View.VISIBLE);
                mSecondTitle.setAlpha(alpha);
                mSecondTipsLayout.setVisibility(View.VISIBLE);
                mSecondTipsLayout.setAlpha(alpha);
            } else {
                mFirstView.setVisibility(View.VISIBLE);
                mSecondTitle.setVisibility(View.INVISIBLE);
                mSecondTipsLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no second floor, or at 60 dp or less, only the first floor shows.
            mFirstView.setVisibility(View.VISIBLE);
            mSecondFloorView.setVisibility(View.GONE);
        }
    }

    public void onConfigChanged() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1613207a", new Object[]{this});
            return;
        }
        updateViewSize();
    }

    // Instant-reload super dispatch; no super methods are handled here.
    public static Object ipc$super(HomePageRefreshHeader header, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
            Integer.valueOf(methodName.hashCode()), "com/wudaokou/hippo/homepage2/widget/HomePageRefreshHeader"));
    }

    /**
     * The four overrides from here to the end do nothing unless the hook is set, so the tips, tip
     * color, animation and view passed in are ignored, and getSecondFloorView keeps returning the
     * header's own view.
     */
    @Override
    public void setRefreshAnimation(String[] resArray, @Nullable String refreshTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a9e81f7", new Object[]{this, resArray, refreshTime});
        }

    }

    @Override
    public void setRefreshTipColor(int colorResId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1e29913b", new Object[]{this, new Integer(colorResId)});

        }

    }

    @Override
    public void setRefreshTips(String[] text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e253df27", new Object[]{this, text});
        }

    }

    @Override
    public void setSecondFloorView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cf1b4090", new Object[]{this, view});

        }

    }

}
