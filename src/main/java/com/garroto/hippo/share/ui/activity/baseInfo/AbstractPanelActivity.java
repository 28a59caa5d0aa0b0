/*
 * Builds the share panel on top of the parsed share. onCreate closes when there is no share and
 * hands a SHOT_SCREEN panel over to the goods-info panel. Otherwise it lets subclasses run
 * onPanelCreate and then lays out the views. initViews builds the frame and the channel row either
 * before or after loadContent, as the skeleton switch says, and frameReady and panelReady keep
 * each one built only once. A channel tap makes the platform through ShareManager and shares with
 * fresh options. Their listener forwards every event to the caller's listener and closes the panel
 * on completion.
 */
package com.garroto.hippo.share.ui.activity.baseInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.share.ResultCallback;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.ui.activity.ShotScreenGoodsInfoPanelActivity;
import com.garroto.hippo.share.ui.activity.SkeletonHelper;
import com.garroto.hippo.share.ui.adapter.InternalAdapter;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.quadaren.txd.retail.R;

import hema.location.ShareManager;
import hema.location.ShareMenuBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: the page's content (onCreateContentView) above a row of channels that the
 * share menu builds from the options; a tap shares through the channel ShareManager makes.
 * "panelType":"SHOT_SCREEN" is the goods-list screenshot panel.
 */
public class AbstractPanelActivity extends BaseShareActivity {

    public static final String PANEL_SHOT_SCREEN = "SHOT_SCREEN";

    private InternalAdapter channelAdapter;
    private final List<PlatformItem> channels = new ArrayList<>();
    /**
     * initViews can call initFrame and initPanel twice, so these flags make the second call return
     * at once.
     */
    private boolean frameReady;
    private boolean panelReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shareParams is null when the params extra was missing or could not be parsed, and a
        // panel without a share can do nothing.
        if (shareParams == null) {
            DialogToast.show(R.string.share_not_available);
            finish();
            return;
        }
        // Without the instanceof test, a ShotScreenGoodsInfoPanelActivity that ran this onCreate
        // would start itself again.
        if (PANEL_SHOT_SCREEN.equals(panelType) && !(this instanceof ShotScreenGoodsInfoPanelActivity)) {
            // Copying the intent carries both extras, so the new panel parses the same share and
            // options.
            startActivity(new Intent(getIntent()).setClass(this, ShotScreenGoodsInfoPanelActivity.class));
            finish();
            return;
        }
        onPanelCreate(savedInstanceState);
        // onPanelCreate may finish the activity, and then no views are built.
        if (isFinishing()) {
            return;
        }
        initViews();
    }

    public void onPanelCreate(Bundle savedInstanceState) {
    }

    /** The content above the channels; none by default. */
    public View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    public void initViews() {
        setContentView(R.layout.hm_share_panel_layout);
        View content = onCreateContentView(getLayoutInflater(), null);
        if (content != null) {
            ((ViewGroup) findViewById(R.id.hm_share_panel_content)).addView(content,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // With the skeleton on, the frame and channels come up before loadContent, and the calls
        // after it return early on their flags. With it off, they are built only after
        // loadContent.
        if (SkeletonHelper.enabled) {
            initFrame();
            initPanel();
        }
        loadContent();
        initFrame();
        initPanel();
    }

    /** Readies the share (and records it when it asks for that) before the channels show. */
    public void loadContent() {
        // initShareParams keeps its own once-only flag and does nothing while shareParams is null.
        initShareParams();
    }

    /** The frame: a tap outside the panel closes it. Built once. */
    public void initFrame() {
        if (frameReady) {
            return;
        }
        frameReady = true;
        findViewById(R.id.hm_share_panel_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPanel();
            }
        });
    }

    /** The channels, from the share menu. Built once. */
    public void initPanel() {
        if (panelReady) {
            return;
        }
        panelReady = true;
        RecyclerView list = findViewById(R.id.hm_share_channel_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        channelAdapter = new InternalAdapter(this, shareParams);
        list.setAdapter(channelAdapter);
        // onItems replaces the row and onMoreItems appends to it. A failure shows its message and
        // keeps the items already there. Each update hands the adapter a copy, so its list is
        // never the channels list itself.
        ShareMenuBuilder.create().buildMenu(this, shareParams, shareOptions, new ResultCallback<List<PlatformItem>>() {
            @Override
            public void onItems(List<PlatformItem> items) {
                channels.clear();
                channels.addAll(items);
                channelAdapter.updateItems(new ArrayList<>(channels));
            }

            @Override
            public void onMoreItems(List<PlatformItem> items) {
                channels.addAll(items);
                channelAdapter.updateItems(new ArrayList<>(channels));
            }

            @Override
            public void onFailure(String message) {
                DialogToast.show(message);
                channelAdapter.updateItems(new ArrayList<>(channels));
            }
        });
    }

    /**
     * Shares through the channel; a completed share closes the panel with RESULT_OK, a failed or
     * cancelled one leaves it open.
     */
    @Override
    public void onPlatformItemClick(PlatformItem item) {
        // Clears any loading view, such as the one a subclass shows while it loads a picture,
        // before sharing.
        hideLoading();
        // A null result means ShareManager can make no channel for this name, so the user sees a
        // toast and the panel stays open.
        IPlatform platform = ShareManager.getInstance().createPlatform(this, item.pName);
        if (platform == null) {
            DialogToast.show(R.string.share_not_available);
            return;
        }
        // The caller's listener is captured here because the channel gets a new options object,
        // and shareOptions itself is left unchanged.
        final ShareOptions.Listener outer = shareOptions.listener;
        // Only platforms and hidePlaybill are copied from the panel's options, together with the
        // wrapping listener below.
        ShareOptions options = new ShareOptions();
        options.platforms = shareOptions.platforms;
        options.hidePlaybill = shareOptions.hidePlaybill;
        options.listener = new ShareOptions.Listener() {
            @Override
            public void onStart(String media) {
                if (outer != null) {
                    outer.onStart(media);
                }
            }

            @Override
            public void onResult(String media, String result) {
                if (outer != null) {
                    outer.onResult(media, result);
                }
            }

            @Override
            public void onComplete(String media, boolean showMessage) {
                if (outer != null) {
                    outer.onComplete(media, showMessage);
                }
                // The result is set before finishing, so the opener receives RESULT_OK. Error and
                // cancel only forward their events.
                setResult(Activity.RESULT_OK);
                dismissPanel();
            }

            @Override
            public void onError(String media, boolean showMessage) {
                if (outer != null) {
                    outer.onError(media, showMessage);
                }
            }

            @Override
            public void onCancel(String media) {
                if (outer != null) {
                    outer.onCancel(media);
                }
            }
        };
        platform.share(shareParams, options);
    }

    public void dismissPanel() {
        // Closing is a plain finish, and subclasses can override it to do more.
        finish();
    }

    public boolean isPanelFinished() {
        // Also true after onDestroy, so late network or loader callbacks can check this before
        // they touch views.
        return isFinishing() || isDestroyed();
    }
}
