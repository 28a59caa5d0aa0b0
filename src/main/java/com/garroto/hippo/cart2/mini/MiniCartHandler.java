/*
 * Builds a vertical stack in the host container (guide line, a hidden fixed-height panel, then the
 * bar) and keeps the bar in step with the cart. attach must run first: it sets the configuration,
 * views and listener that the other methods read, then makes the first read. Each successful cart
 * event other than a goods change, and each panel close, calls refresh. refresh queries the cart
 * and feeds the submit component's fields to the bar and to the page's cart and track callbacks.
 * destroy sets a flag that stops later refreshes and late answers, closes the panel and removes
 * the views.
 */
package com.garroto.hippo.cart2.mini;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.cart.CartConfiguration;
import com.garroto.hippo.base.cart.ICartHandler;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.mtop.request.CartRequestManager;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;

import java.util.HashMap;

import hema.location.CartHelper;
import hema.location.ComponentUtils;
import hema.location.MtopCallback2;
import hema.location.ServerConfig;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart a page embeds (ICartProvider.createCartHandler): the mini cart bar
 * (MiniCartWithMakeupFloatView) in the page's container, drawn from the cart query's submit bar
 * (count, price, next button) and read again whenever the cart changes; the bar's tap opens the
 * cart panel (MiniCartFragment) above it, its next button confirms the cart as the bar says.
 * Show and hide types: 2 the cart panel, 3 the bar.
 */
public class MiniCartHandler implements ICartHandler {
    /**
     * These are the only type codes acted on; show and hide ignore any other value, and isShowing
     * reports false for it.
     */
    public static final int TYPE_PANEL = 2;
    public static final int TYPE_BAR = 3;

    private LinearLayout root;
    private TextView guideView;
    private FrameLayout panel;
    private MiniCartWithMakeupFloatView floatView;
    private CartDockerLayout docker;
    private CartConfiguration configuration;
    private FragmentManager fragmentManager;
    private MiniCartFragment panelFragment;
    private CartCallback cartCallback;
    private TrackCallback trackCallback;
    /**
     * Set only by destroy and never cleared, so a destroyed handler stays inert even if a request
     * answers later.
     */
    private boolean destroyed;

    private final CartListener cartListener = new CartListener() {
        @Override
        public void onCartDataChanged(CartEvent event) {
            // Null events, failed events and GOODS_CHANGE are skipped, so only other successful
            // changes start a new cart query.
            if (event != null && event.isSuccess() && event.getStatus() != CartRequestStatus.GOODS_CHANGE) {
                refresh();
            }
        }
    };

    @Override
    public void attach(ViewGroup container, CartConfiguration configuration, FragmentManager fragmentManager) {
        // Without a container every view field stays null, and refresh, showPanel, show, hide and
        // isShowing then return early or report false.
        if (container == null) {
            return;
        }
        // A default instance replaces a null configuration, so refresh can read its fields without
        // null checks.
        this.configuration = configuration == null ? new CartConfiguration() : configuration;
        this.fragmentManager = fragmentManager;
        root = new LinearLayout(container.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        guideView = new TextView(container.getContext());
        guideView.setVisibility(View.GONE);
        panel = new FrameLayout(container.getContext());
        // The fragment transaction in showPanel places the cart fragment by this container id, so
        // the panel needs one.
        panel.setId(View.generateViewId());
        panel.setVisibility(View.GONE);
        floatView = new MiniCartWithMakeupFloatView(container.getContext());
        docker = floatView.findViewById(R.id.cart2_mini_docker);
        root.addView(guideView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                container.getResources().getDimensionPixelSize(R.dimen.cart2_mini_panel_height)));
        root.addView(floatView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (this.configuration.enableDockerImg) {
            floatView.updateDockerImgUrl(this.configuration.dockerImgUrl, this.configuration.dockerEmptyImgUrl, true);
        }
        floatView.updateDockerNextText(container.getResources().getString(R.string.cart2_go_to_pay));
        docker.setOnDockerListener(new DockerListener());
        // CartDataManager also forwards the cart provider's own events to this listener, such as
        // an add to cart.
        CartDataManager.getInstance().addListener(cartListener);
        refresh();
    }

    /** Reads the cart of the user's shops (with this page's scene) and redraws the bar from it. */
    public void refresh() {
        if (destroyed || floatView == null) {
            return;
        }
        // assistantMode 1 is always sent; the other keys go only when set, so an empty couponId
        // leaves that key out.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("assistantMode", "1");
        putIfSet(extra, "cartScene", configuration.cartScene);
        putIfSet(extra, "topicDetail", configuration.topicDetail);
        putIfSet(extra, "topicIdentity", configuration.topicIdentity);
        putIfSet(extra, "couponId", configuration.couponId);
        CartRequestManager.getInstance().queryCartBag(CartHelper.getShopIdsByUserAddr(), extra, new MtopCallback2() {
            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse response) {
                return null;
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo outDo) {
                a_2 cart = CartHelper.buildUltronData(response);
                IDMComponent submit = cart == null ? null : ComponentUtils.findSubmitComponent(cart);
                // A cart that fails to build, has no submit component, or arrives after destroy
                // takes the same path as a failed request.
                if (destroyed || floatView == null || submit == null) {
                    onError(false, requestType, response, requestContext);
                    return;
                }
                // Only the topic detail is passed on, as the scene tracking parameter, to both bar
                // updates.
                HashMap<String, String> utParams = new HashMap<>();
                putIfSet(utParams, "scene", configuration.topicDetail);
                floatView.updateDockerSubmitData("", cart, submit.getFields(), utParams, 0);
                floatView.updateMakeupView("", null, utParams, null, null);
                if (cartCallback != null) {
                    cartCallback.onCartInfo(submit.getFields());
                }
                if (trackCallback != null) {
                    trackCallback.onTrack(submit.getFields());
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                // The bar keeps what it showed; pages reading the cart hear there is none.
                if (!destroyed && cartCallback != null) {
                    // destroy also nulls cartCallback, so the flag check keeps a late failure from
                    // reaching the page.
                    cartCallback.onCartInfo(null);
                }
            }
        });
    }

    /**
     * Null and empty values are skipped, so the request carries no blank keys.
     */
    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /** The bar's tap opens or closes the cart panel. */
    private class DockerListener implements CartDockerLayout.OnDockerListener {
        @Override
        public void onDockerExpendChanged(View dockerView, boolean expend) {
            showPanel(expend);
        }

        @Override
        public void onNextClick(View view) {
        }

        @Override
        public void onNextTextChanged(String nextText, boolean complete) {
        }

        @Override
        public void onTopicGuideChanged(JSONObject jsonObject) {
        }

        @Override
        public void onExpendToggled(boolean toggle) {
        }

        @Override
        public void onDockerImgUpdated() {
        }

        @Override
        public void onExtDataUpdated(JSONObject ext) {
        }
    }

    private void showPanel(boolean show) {
        if (panel == null) {
            return;
        }
        // Visibility changes even when no fragment can be committed, so a destroyed fragment
        // manager leaves only an empty panel shown or hidden.
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // A second open while a fragment exists, or a close with none, changes only visibility.
        if (show && panelFragment == null) {
            // The cart page loads when it appears, as a tab does.
            panelFragment = new MiniCartFragment();
            // The commit runs now so the fragment sits in the panel before onAppear is called on
            // it.
            fragmentManager.beginTransaction().replace(panel.getId(), panelFragment).commitNowAllowingStateLoss();
            panelFragment.onAppear();
        } else if (!show && panelFragment != null) {
            panelFragment.onDisappear();
            fragmentManager.beginTransaction().remove(panelFragment).commitAllowingStateLoss();
            // The reference is cleared at once, although the removal may commit later, so the next
            // open creates a new fragment.
            panelFragment = null;
            // The panel may have changed the cart.
            refresh();
        }
    }

    @Override
    public View getCartView() {
        return root;
    }

    @Override
    public void show(int type) {
        if (type == TYPE_PANEL && docker != null) {
            docker.setExpend(true);
        } else if (type == TYPE_BAR && floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide(int type) {
        if (type == TYPE_PANEL && docker != null) {
            docker.setExpend(false);
        } else if (type == TYPE_BAR && floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing(int type) {
        if (type == TYPE_PANEL) {
            // For the panel type this reads the docker's expand state, not the panel view's
            // visibility.
            return docker != null && docker.getExpend();
        }
        return type == TYPE_BAR && floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroy() {
        destroyed = true;
        CartDataManager.getInstance().removeListener(cartListener);
        // Closing the panel here starts no query, because refresh returns on the destroyed flag
        // set above.
        showPanel(false);
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        cartCallback = null;
        trackCallback = null;
    }

    @Override
    public void setCartCallback(CartCallback callback) {
        cartCallback = callback;
    }

    @Override
    public void setTrackCallback(TrackCallback callback) {
        trackCallback = callback;
    }

    /**
     * Shows the guide line above the bar (title, then the next title); a tap hands the ext back to
     * the page. ext's autoDismissMillis hides it after that time.
     */
    @Override
    public void showTopicGuide(String title, String nextTitle, final JSONObject ext, final TopicGuideCallback callback) {
        // With an empty title or no views nothing changes, and any earlier guide stays as it was.
        if (guideView == null || TextUtils.isEmpty(title)) {
            return;
        }
        // A title A with next title B shows "A  B", joined by two spaces.
        guideView.setText(TextUtils.isEmpty(nextTitle) ? title : title + "  " + nextTitle);
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAction(ext);
                }
            }
        });
        // A missing ext or a zero or negative value keeps the guide until it is tapped; for
        // example, 3000 hides it three seconds later.
        long dismiss = ext == null ? 0 : ext.getLongValue("autoDismissMillis");
        if (dismiss > 0) {
            guideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.setVisibility(View.GONE);
                }
            }, dismiss);
        }
    }
}
