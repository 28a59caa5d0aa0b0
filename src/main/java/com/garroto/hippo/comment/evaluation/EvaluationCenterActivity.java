/*
 * Hosts a two-tab review center: a pending tab and a reviewed tab, under a collapsing header that
 * shows the user's profile and an optional promotional bar. onCreate must bind views, then build
 * the pager and fragments, and only then attach the app bar listener, because that listener drives
 * both fragments' refresh state. Two network loads fill the header: user info fills the profile
 * row, and the rate task sizes the header and sets the promo bar. The fragments report back
 * through the host interface to update the pending-tab count label, and activity results are
 * forwarded to both fragments.
 */
package com.garroto.hippo.comment.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.comment.evaluation.model.RateTaskModel;
import com.garroto.hippo.comment.evaluation.mtop.MtopWdkGalaxyRateTaskSkuQueryRequest;
import com.garroto.hippo.comment.user.model.UserInfoDTO;
import com.garroto.hippo.comment.view.EvaluationCenterActBarView;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.avatar.HMAvatarView;
import com.garroto.hippo.uikit.text.HMIconFontTextView;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.ChatUserLoader;
import hema.location.DensityUtils;
import hema.location.EvaluationPageHost;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;
import hema.location.SpmTracker4;
import hema.location.StatusBarHelper;
import hema.location.UtTracker;

import java.util.Arrays;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 评价中心
 */
public class EvaluationCenterActivity extends TrackFragmentActivity implements EvaluationPageHost {

    /**
     * Index of the page to open: 0 is the pending tab and 1 is the reviewed tab. A larger value is
     * clamped by ViewPager.setCurrentItem, so 5 opens page 1.
     */
    private int tabIndex;
    private AppBarLayout appBarLayout;
    private HMToolbarLayout toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CommentPagerAdapter pagerAdapter;
    private CommentsNotYetFragment notYetFragment;
    private MyCommentsListFragment myCommentsFragment;

    private FrameLayout topContainer;
    private EvaluationCenterActBarView actBarView;
    private HMShadowLayout bgCoverLayout;
    private TUrlImageView bgImage;
    private View userInfoLayout;
    private HMAvatarView avatarView;
    private TextView nicknameView;
    private TUrlImageView hemaxIcon;
    private TextView addressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setImmersive(this, true);
        this.setContentView(R.layout.evaluation_center_activity);
        // Parsed before initViewPager, which reads this field to pick the starting page.
        this.tabIndex = parseTabIndex(getIntent());
        this.initToolbar();
        // Must run before initAppBar, because the offset listener dereferences both fragments
        // without null checks.
        this.initViewPager();
        this.initAppBar();
        this.loadUserInfo();
        this.loadRateTask();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        this.setIntent(intent);
        this.tabIndex = parseTabIndex(intent);

        this.viewPager.setCurrentItem(this.tabIndex);

        // Refreshes only fragments that are attached; a fragment that is not added would have no
        // view to update.
        if (notYetFragment != null && notYetFragment.isAdded()) {
            notYetFragment.refresh(true);
        }

        if (myCommentsFragment != null && myCommentsFragment.isAdded()) {
            myCommentsFragment.refresh();
        }
    }

    /**
     * Accepts the tab index either as a numeric string or as an int extra, and writes the field as
     * a side effect. A missing or non-numeric string throws and is ignored, leaving the previous
     * value. getIntExtra then uses the current value as its default, so a String extra of "1"
     * still yields 1. An int extra of 1 overrides whatever was parsed.
     */
    private int parseTabIndex(Intent intent) {
        try {
            this.tabIndex = Integer.parseInt(intent.getStringExtra("tabIndex"));
        } catch (Exception ignore) {
        }
        this.tabIndex = intent.getIntExtra("tabIndex", this.tabIndex);

        return this.tabIndex;
    }

    /**
     * Besides styling the toolbar, this binds every header view used later by the loaders and the
     * offset listener.
     */
    private void initToolbar() {
        this.toolbar = findViewById(R.id.comment_list_toolbar);
        this.toolbar.setTitle("评价中心");
        this.toolbar.getTitleView().setTextColor(Color.WHITE);
        // The back view is tinted only when it is an icon-font text view; other view types keep
        // their default colour.
        if (toolbar.getBackView() instanceof HMIconFontTextView) {
            ((HMIconFontTextView) toolbar.getBackView()).setTextColor(Color.WHITE);
        }

        this.topContainer = findViewById(R.id.top_container);

        this.actBarView = findViewById(R.id.act_bar_view);
        this.bgCoverLayout = findViewById(R.id.bg_color_cover);
        this.bgImage = findViewById(R.id.bg_tiv);
        this.bgImage.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01I0fGpw26b2Xtp0Ijj_!!6000000007679-2-tps-1125-1124.png");
        this.userInfoLayout = findViewById(R.id.user_info_layout);
        this.avatarView = findViewById(R.id.head_pic);
        this.hemaxIcon = findViewById(R.id.hemax_icon);
        this.nicknameView = findViewById(R.id.nickname_tv);
        this.addressView = findViewById(R.id.address_tv);
    }

    private void initViewPager() {
        this.tabLayout = findViewById(R.id.tab_layout);

        this.viewPager = findViewById(R.id.container_pager);
        final String[] pageTitles = new String[]{"待评价", "已评价"};
        this.pagerAdapter = new CommentPagerAdapter(this.getSupportFragmentManager(), pageTitles);

        // Each fragment receives this activity as its page host, which is how onCountUpdated and
        // the tracking names reach it.
        this.notYetFragment = new CommentsNotYetFragment(this);
        this.myCommentsFragment = new MyCommentsListFragment(this);

        // Fragment order must match pageTitles, so position 0 is the pending list and position 1
        // is the reviewed list.
        this.pagerAdapter.setFragments(Arrays.asList(this.notYetFragment, this.myCommentsFragment));
        this.viewPager.setAdapter(this.pagerAdapter);

        this.tabLayout.setupWithViewPager(this.viewPager);

        this.viewPager.setCurrentItem(tabIndex);

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the pending tab; any other position is tracked as the reviewed
                // tab.
                if (tab.getPosition() == 0) {
                    UtTracker.trackClick(getPageName(), "Tab_Evaluate", getSpmcnt() + ".tab.evaluate", null);
                } else {
                    UtTracker.trackClick(getPageName(), "Tab_Evaluated", getSpmcnt() + ".tab.evaluated", null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initAppBar() {
        appBarLayout = findViewById(R.id.app_bar_layout);

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and reaches minus the total scroll range
     * when fully collapsed. For example, with a range of 300 and an offset of -120, offset is 120.
     * That is less than 300, so the profile row stays visible, but refresh is disabled because the
     * offset is not 0.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int offset = -verticalOffset;
        int scrollRange = this.appBarLayout.getTotalScrollRange();
        if (offset < scrollRange) {
            // expand
            userInfoLayout.setVisibility(View.VISIBLE);
            // The promo bar reappears only if its data asked for it to be shown; otherwise it
            // stays hidden.
            if (actBarView.isShow()) {
                actBarView.setVisibility(View.VISIBLE);
            }
            this.toolbar.getTitleView().setVisibility(View.GONE);

        } else {
            // collapse
            userInfoLayout.setVisibility(View.GONE);
            actBarView.setVisibility(View.GONE);
            this.toolbar.getTitleView().setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh in both lists is allowed only while the header is fully expanded.
        if (verticalOffset == 0) {
            notYetFragment.setRefreshEnabled(true);
            myCommentsFragment.setRefreshEnabled(true);
        } else {
            notYetFragment.setRefreshEnabled(false);
            myCommentsFragment.setRefreshEnabled(false);
        }
    }

    private void loadUserInfo() {
        ChatUserLoader.fetchUserInfo(new DataCallback<UserInfoDTO>() {
            @Override
            public void onSuccess(UserInfoDTO data) {
                avatarView.setAvatarUrl(data.avatar);
                // Prefers the social nickname and falls back to the plain nick when the social one
                // is empty.
                nicknameView.setText(TextUtils.isEmpty(data.snsNick) ? data.nick : data.snsNick);
                // The icon is hidden whenever user info loads; errors are ignored, leaving the
                // layout defaults.
                hemaxIcon.setVisibility(View.GONE);
                // The address is shown only when present, so an empty value keeps the view in its
                // layout state.
                if (!TextUtils.isEmpty(data.ipAddress)) {
                    addressView.setText(data.ipAddress);
                    addressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void loadRateTask() {
        MtopWdkGalaxyRateTaskSkuQueryRequest request = new MtopWdkGalaxyRateTaskSkuQueryRequest();
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object mtopBaseOutDo, BaseOutDo baseOutDo) {
                // 获取数据
                try {
                    // The raw data object is re-serialised and parsed into the model with
                    // fastjson; any exception here or in showRateTask leaves the header unchanged.
                    String dataJsonString = mtopResponse.getDataJsonObject().toString();
                    RateTaskModel rateTaskModel = JSON.parseObject(dataJsonString, RateTaskModel.class);
                    showRateTask(rateTaskModel);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(boolean isSystemError, int requestType, MtopResponse mtopResponse, Object mtopBaseOutDo) {
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isSystemError, MtopResponse response) {
                return null;
            }
        }).execute();
    }

    /**
     * setData must run first because isShow reflects the model just given. A shown bar makes the
     * header 296dp tall, otherwise it is 220dp. requestLayout then applies the new height.
     */
    private void showRateTask(final RateTaskModel model) {

        ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();

        actBarView.setData(model);
        if (actBarView.isShow()) {
            layoutParams.height = DensityUtils.dp2px(296.0F);
            actBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link makes the click do nothing, with no navigation and no click
                    // tracking.
                    if (!TextUtils.isEmpty(model.linkUrl)) {
                        NavBuilder.from(EvaluationCenterActivity.this).openString(model.linkUrl);
                        new SpmTracker4().setActivity(EvaluationCenterActivity.this)
                                .setEventName("")
                                .setSpm("banner.1")
                                .send(true);
                    }
                }
            });
            // Exposure tracking is registered each time a task loads with a visible bar.
            new SpmTracker4().setActivity(EvaluationCenterActivity.this)
                    .setEventName("")
                    .setSpm("banner.1")
                    .trackExposure(actBarView);
        } else {
            layoutParams.height = DensityUtils.dp2px(220.0F);
        }
        topContainer.requestLayout();
    }

    @Override
    public void onCountUpdated(Object caller, int toBeReviewNum) {
        // Only counts from the pending fragment change a label, and tab 0 is the pending tab. For
        // example, 3 gives "待评价(3)", while 0 or a negative count restores the plain title.
        if (caller instanceof CommentsNotYetFragment) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(0);
            if (tab != null && toBeReviewNum > 0) {
                tab.setText(String.format("待评价(%d)", toBeReviewNum));
            } else if (tab != null) {
                tab.setText("待评价");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both fragments regardless of request code, so each fragment has to
        // filter its own codes.
        if (this.notYetFragment != null) {
            this.notYetFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (this.myCommentsFragment != null) {
            this.myCommentsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delegates a background config to the promo bar, doing nothing if the bar has not been bound
     * yet.
     */
    public void updateBgImg(JSONObject bgConfig) {
        if (this.actBarView != null) {
            this.actBarView.updateBgImg(bgConfig);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getPageName() {
        // The page name and spm prefix below are combined in the tab click events, for example the
        // prefix plus ".tab.evaluate".
        return "Page_Assessmentcenter";
    }

    @Override
    public String getSpmcnt() {
        return "a211289.b51101428";
    }
}
