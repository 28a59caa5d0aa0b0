/*
 * Keeps one manager per Context in a weak-keyed registry and holds the server reply in tips.
 * deliver() pushes the reply out and runs on three events: the reply arriving, a data listener
 * being set, and start(). These events can therefore happen in any order. The coupon and heart
 * card are removed after their first hand-off. The bottom tip is added only after start(), and
 * only into an empty container. destroy() removes the manager from the registry and drops its
 * container and listeners.
 */
package com.garroto.hippo.order.listUltron.tip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import hema.location.DataCallback;
import hema.location.DataRequester;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The member tips of an order list page, one manager a page: load() asks the server
 * (mtop.hema.trade.order.list.tips; the first commit names no API) for a coupon, a heart card and a
 * bottom tip; the coupon and the card go to the data listener (the first tab's list), the tip text is
 * shown in the page's bottom container once start() has run.
 */
public class OrderListTipManager {
    /**
     * With weak keys, a Context that nothing else references can be collected together with its
     * entry. getInstance and destroy both change the map under the class lock.
     */
    private static final Map<Context, OrderListTipManager> MANAGERS = new WeakHashMap<>();

    private ViewGroup container;
    private TipDataListener dataListener;
    private TipStateListener stateListener;
    /**
     * Set after either reply, success or error. It separates a finished request from one not yet
     * answered, but it does not say whether tips arrived.
     */
    private boolean requested;
    private boolean started;
    private JSONObject tips;

    public interface TipDataListener {
        void onCouponData(JSONObject data);

        void onHeartCardData(JSONObject data);
    }

    /** Told when the bottom tip shows or hides. */
    public interface TipStateListener {
        /**
         * This class only ever calls it with true; nothing here hides the tip.
         */
        default void onTipShown(boolean shown) {
        }
    }

    /**
     * The same context always gets the same manager. After destroy(), a lookup creates a new,
     * empty manager.
     */
    public static synchronized OrderListTipManager getInstance(Context context) {
        OrderListTipManager manager = MANAGERS.get(context);
        if (manager == null) {
            manager = new OrderListTipManager();
            MANAGERS.put(context, manager);
        }
        return manager;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setDataListener(TipDataListener listener) {
        this.dataListener = listener;
        // A listener set after the tips arrived receives the coupon and the card at once.
        deliver();
    }

    public void setStateListener(TipStateListener listener) {
        this.stateListener = listener;
    }

    public void load() {
        Map<String, Object> params = new HashMap<>();
        params.put("api", "mtop.hema.trade.order.list.tips");
        params.put("v", "1.0");
        params.put("data", new HashMap<String, Object>());
        DataRequester.INSTANCE.request(params, new DataCallback<Map<?, ?>>() {
            @Override
            public void onSuccess(Map<?, ?> data) {
                requested = true;
                // Tips are kept only when the reply map is a fastjson JSONObject. Any other Map
                // leaves tips null, and then deliver() does nothing.
                tips = data instanceof JSONObject ? (JSONObject) data : null;
                deliver();
            }

            @Override
            public void onError(String error, String apiName) {
                // On error, tips keep their earlier value, so nothing new is delivered.
                requested = true;
            }
        });
    }

    public void start() {
        started = true;
        deliver();
    }

    public void destroy() {
        synchronized (OrderListTipManager.class) {
            // The entry is removed through the values view because this instance does not know its
            // own key.
            MANAGERS.values().remove(this);
        }
        dataListener = null;
        stateListener = null;
        container = null;
    }

    private void deliver() {
        if (tips == null) {
            return;
        }
        if (dataListener != null) {
            JSONObject coupon = tips.getJSONObject("coupon");
            JSONObject heartCard = tips.getJSONObject("heartCard");
            // The two keys are removed before the calls, so the data is handed out only once. A
            // later deliver() with a listener set, for example a second setDataListener, calls
            // both methods with null.
            tips.remove("coupon");
            tips.remove("heartCard");
            dataListener.onCouponData(coupon);
            dataListener.onHeartCardData(heartCard);
        }
        String text = tips.getString("tip");
        // The empty-container check stops repeated deliver() calls from adding a second tip.
        // Showing the tip also needs start() to have run, a container, and a "tip" string.
        if (started && container != null && text != null && container.getChildCount() == 0) {
            TextView tip = new TextView(container.getContext());
            tip.setText(text);
            container.addView(tip);
            container.setVisibility(View.VISIBLE);
            if (stateListener != null) {
                stateListener.onTipShown(true);
            }
        }
    }
}
