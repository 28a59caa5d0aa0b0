package com.garroto.hippo.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.message.UnreadMsgEntity;
import com.garroto.hippo.message.adapter.MessageMainAdapter;
import com.garroto.hippo.message.decoration.MessageDividerItemDecoration;
import com.garroto.hippo.message.model.base.MsgItemInfo;
import com.garroto.hippo.message.model.base.MsgKey;
import com.garroto.hippo.message.network.MtopIseekuMessageTagHaveReadMessageRequest;
import com.garroto.hippo.message.viewholder.base.MessageItemCallback;
import com.garroto.hippo.message.views.MsgPushSwitchReminderBarView;
import com.garroto.hippo.message.views.MsgTipHelper;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.push.notification.NotificationSwitchHelper;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.ali.adapt.api.ServiceLocator;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.MessageManager;
import hema.location.MessagePresenter;
import hema.location.MessageTracker;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NetworkUtils;
import hema.location.QrCodeUtils;
import hema.location.SecretaryHelper;
import hema.location.ServerConfig;
import hema.location.SpmTracker;
import hema.location.StatusBarHelper;
import hema.location.TypedValue2;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageMainActivity extends TrackFragmentActivity
        implements View.OnClickListener, TBSwipeRefreshLayout.PullRefreshListener,
        MessageItemCallback, MessagePresenter.MessagePresenterView {
    public static transient volatile IpChange $ipChange;

    private RecyclerView recyclerView;
    private MessageMainAdapter adapter;
    private HMSwipeRefreshLayout refreshLayout;
    private HMLoadingView loadingView;
    private HMExceptionLayout exceptionLayout;
    private TUrlImageView secretaryImage;
    private View settingView;
    private TextView titleView;
    private ImageView markReadView;

    private MessagePresenter presenter;
    private MsgPushSwitchReminderBarView pushReminderBar;

    public static MessagePresenter getPresenter(MessageMainActivity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (MessagePresenter) ipChange.ipc$dispatch("14eadaaa",
                    new Object[]{activity});
        }

        return activity.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }

        DeviceUtils2.setup(this);

        presenter = new MessagePresenter(getIntent(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        initToolbar();

        exceptionLayout = findViewById(R.id.hm_msg_coupon_exception_layout);
        loadingView = (HMLoadingView) findViewById(R.id.loading_progress);
        refreshLayout = (HMSwipeRefreshLayout) findViewById(R.id.hm_swipe_refresh);
        refreshLayout.setOnPullRefreshListener(this);
        refreshLayout.getLoadMoreFooter().setLoadMoreTips(getLoadMoreTips());

        recyclerView = (RecyclerView) findViewById(R.id.hm_msg_content_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new MessageDividerItemDecoration(DensityUtils.dpToPx(9.0F)));
        adapter = new MessageMainAdapter(this, this);
        recyclerView.setAdapter(adapter);

        showLoading();
        MessageManager.getInstance().register();
    }

    private void initToolbar() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }

        StatusBarHelper.setTranslucentStatusBar(this, true);
        StatusBarHelper.setLightStatusBar(this, true);
        int statusBarHeight = QrCodeUtils.getStatusBarHeight(this);
        FrameLayout parent = (FrameLayout) findViewById(R.id.hm_msg_toolbar_layout_parent);
        if (parent != null) {
            parent.setPadding(0, statusBarHeight, 0, 0);
        }
        secretaryImage = findViewById(R.id.hippo_msg_toolbar_secretary);
        secretaryImage.setOnClickListener(this);
        settingView = findViewById(R.id.hippo_msg_toolbar_setting);
        settingView.setOnClickListener(this);
        secretaryImage.setVisibility(TextUtils.isEmpty(SecretaryHelper.getSecretaryUrl()) ? View.GONE : View.VISIBLE);
        titleView = findViewById(R.id.hippo_msg_main_title);
        markReadView = findViewById(R.id.hippo_msg_mark_read);
        markReadView.setOnClickListener(this);
        updateTitle(null);
    }

    private void updateTitle(UnreadMsgEntity msgEntity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7616c850", new Object[]{this, msgEntity});
            return;
        }

        titleView.setText(getString(R.string.hippo_message_main_title, msgEntity == null || msgEntity.getImportantUnreadCount() <= 0
                ? "" : "(" + msgEntity.getImportantUnreadCount() + ")"));
        titleView.setTag(msgEntity);
    }

    private String[] getLoadMoreTips() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String[]) ipChange.ipc$dispatch("18fdc03f", new Object[]{this});
        }

        return new String[]{
                getString(R.string.hippo_mine_msg_pullup_loadmore_message),
                getString(R.string.hippo_mine_msg_pullup_loadmore_message),
                getString(R.string.hippo_mine_msg_pullup_loading_message),
                getString(R.string.hippo_mine_msg_pullup_loading_completed),
        };
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        updatePushReminder();
        presenter.loadMessages();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        super.onDestroy();
        MessageManager.getInstance().unregister();
    }

    @Override
    public void showMessages(List<TypedValue2> msgItemInfoList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, msgItemInfoList});
            return;
        }

        if (adapter.getItemCount() == 0 && CollectionUtils.isEmpty(msgItemInfoList)) {
            if (!NetworkUtils.isConnected()) {
                exceptionLayout.show(HMExceptionLayout.TYPE_NETWORK_ERROR);
            } else {
                exceptionLayout.show(6, false);
            }
        } else {
            adapter.setItems(msgItemInfoList);
            exceptionLayout.hide();
        }

        refreshLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void onUnreadLoaded(UnreadMsgEntity entity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("768d2e4f", new Object[]{this, entity});
            return;
        }

        if (titleView.getTag() == null) {
            MsgTipHelper.showTip(this, entity);
        }
        updateTitle(entity);
    }

    @Override
    public void onLoadError() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        if (adapter.getItemCount() == 0) {
            showMessages(null);
            onUnreadLoaded(null);
        }

        refreshLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public String getTrackPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
        }

        // Unread rider messages are tracked under their own page name
        List<TypedValue2> msgItemInfos = this.adapter != null ? this.adapter.getItems() : null;
        if (CollectionUtils.isNotEmpty(msgItemInfos)) {
            for (TypedValue2 item : msgItemInfos) {
                if (item.getValue() instanceof MsgItemInfo) {
                    MsgItemInfo msgItemInfo = (MsgItemInfo) item.getValue();
                    MsgKey msgKey = msgItemInfo.messageKey;
                    if (msgKey != null && TextUtils.equals(msgKey.getMsgKey(), "rider_message") && msgItemInfo.unreadMsgCnt > 0) {
                        return "page_imessage_rider";
                    }
                }
            }
        }

        return getUtPageName();
    }

    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }

        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }

        final int id = v.getId();
        if (id == R.id.hippo_msg_toolbar_secretary) {
            SecretaryHelper.openSecretary(this);
            MessageTracker.trackSecretaryClick();
        } else if (id == R.id.hippo_msg_mark_read) {
            int unreadCount = titleView.getTag() instanceof UnreadMsgEntity
                    ? ((UnreadMsgEntity) titleView.getTag()).getUnReadCount() : 0;
            if (unreadCount == 0) {
                DialogToast.show("暂无未读消息");
            } else {
                clearUnread();
                DialogToast.show("清除成功！");
            }

            MessageTracker.trackMarkReadClick();
        } else if (id == R.id.hippo_msg_toolbar_setting) {
            // 跳转到设置页
            NavBuilder.from(this).openString("https://h5.retail.example/interactionSetting");

            if (v.getContext() instanceof TrackFragmentActivity) {
                SpmTracker.forActivity((TrackFragmentActivity) v.getContext())
                        .setPageName(UTPageHitHelper.getInstance().getCurrentPageName())
                        .setCustomKey("setting_click")
                        .setSpmSite(((TrackFragmentActivity) v.getContext()).getSpmcnt())
                        .setSpmModule("c1699855165669")
                        .setSpmPosition("d1699855165669").commit(true);
            }
        }
    }

    public void clearUnread() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }

        final MtopCallback2 callback = new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("4dfef361", new Object[]{this, requestType, mtopResponse, requestContext, baseOutDo});
                    return;
                }

                getPresenter(MessageMainActivity.this).loadMessages();
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, systemError, mtopResponse});
                }

                return null;
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2961b100", new Object[]{this, systemError, requestType, mtopResponse, requestContext});
                    return;
                }

            }
        };

        MtopRequestBuilder2.build(new MtopIseekuMessageTagHaveReadMessageRequest(), callback).startRequest();
    }

    @Override
    public void onRefresh() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        presenter.loadMessages();
    }

    @Override
    public void onLoadMoreRequested() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }

        presenter.loadMessages();
    }

    // Shows a reminder bar while system notifications are switched off, removes it otherwise
    private void updatePushReminder() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
            return;
        }

        if (NotificationSwitchHelper.isNotificationEnabled(this)) {
            if (pushReminderBar != null) {
                ServiceLocator.getInstance()
                        .getService(IGrowthProvider.class)
                        .dismiss(pushReminderBar);
                pushReminderBar = null;
            }
        } else {
            if (pushReminderBar == null) {
                pushReminderBar = new MsgPushSwitchReminderBarView(this);
                IGrowthProvider provider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
                GrowthConfig growthConfig = new GrowthConfig
                        .Builder(this)
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setRadius(DensityUtils.dpToPxFloat(12.0F))
                        .setBottomMargin(DensityUtils.dpToPx(12.0F))
                        .setHorizontalMargin(DensityUtils.dpToPx(12.0F))
                        .setTransition(new Slide(Gravity.BOTTOM))
                        .build();
                provider.show(pushReminderBar, growthConfig);
            }
        }
    }

    @Override
    public void onStatusChanged(int type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, type});
            return;
        }

    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }

        return "page_imessage";
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
        }

        return "a211289.b95128273";
    }

}
