/*
 * A floating mini-cart bar that stacks a docker layout under a makeup panel and drives both from
 * outside data. updateDockerSubmitData installs the docker's click handler. After an optional
 * submit intercept, that handler either confirms a mixed cart or opens the cart, then dismisses
 * the makeup float and logs a click event. updateMakeupView shows or hides the panel parent and
 * installs a listener whose show and hide callbacks flip mFloatViewShowIng. hideMakeupView reads
 * that shared flag to decide whether a dismiss is needed.
 */
package com.garroto.hippo.cart2.mini;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.alicart.data.model.CartGlobal;
import com.garroto.hippo.cart2.submitintercept.SubmitInterceptHelper;
import com.garroto.hippo.makeup.IMakeupProvider;
import com.garroto.hippo.makeup.MakeupFloatViewListener;

import hema.location.ActivityStack;
import hema.location.CartActionParams;
import hema.location.CartCalculator;
import hema.location.CartConfirmHelper;
import hema.location.CartHelper;
import hema.location.CartTracker;

import java.util.HashMap;
import java.util.Map;

public class MiniCartWithMakeupFloatView extends FrameLayout implements View.OnClickListener {

    private CartDockerLayout mCartDockerLayout;
    private View mMakeupViewParent;
    private MiniMakeupFloatView mMakeupView;
    public MakeupFloatViewListener mMakeupFloatViewListener;
    /**
     * Set true by the listener's onShow and false by its onHide; while true, updateMakeupView
     * leaves the parent hidden and hideMakeupView schedules a dismiss.
     */
    public boolean mFloatViewShowIng;

    public MiniCartWithMakeupFloatView(Context context) {
        this(context, null);
    }

    public MiniCartWithMakeupFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniCartWithMakeupFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this FrameLayout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.cart2_mini_float_with_makeup_layout, this);
        mCartDockerLayout = findViewById(R.id.cart2_mini_docker);
        mMakeupViewParent = findViewById(R.id.cart2_mini_makeup_parent);
        mMakeupView = findViewById(R.id.cart2_mini_makeup_view);
        mCartDockerLayout.setEnableNewUi(true);

    }

    public void updateDockerImgUrl(String url, String link, boolean isBg) {
        if (mCartDockerLayout == null) {
            return;
        }
        mCartDockerLayout.setDockerImgUrl(url, link, isBg);
    }

    public void updateDockerNextText(String text) {
        if (mCartDockerLayout == null) {
            return;
        }
        mCartDockerLayout.setNextViewText(text);
    }

    /**
     * With no submitData the bar defaults to a mixed cart with an empty nextPage; otherwise only a
     * nextPage of exactly "mixedCart" confirms, and any other value, including a missing key
     * (null), opens the cart.
     */
    public void updateDockerSubmitData(String spm, final CartActionParams actionParams,
                                       JSONObject submitData, final HashMap<String, String> utParams, final int offset) {
        if (mCartDockerLayout == null) {
            return;
        }
        boolean isMixedCart = true;
        String nextPage = "";
        if (submitData != null) {
            nextPage = submitData.getString("nextPage");
            isMixedCart = TextUtils.equals(nextPage, "mixedCart");
        }
        // Final copies are needed so the anonymous listener below can capture these values.
        final String finalNextPage = nextPage;
        final boolean finalIsMixedCart = isMixedCart;

        CartGlobal bdpGlobal = null;
        if (actionParams != null) {
            bdpGlobal = CartGlobal.parseCartGlobal(actionParams.getGlobal());
        }
        mCartDockerLayout.updateData(actionParams, bdpGlobal, submitData, null);
        mCartDockerLayout.setOnViewItemClickListener(new CartDockerLayout.ViewItemListener() {
            @Override
            public void onViewItemClick(View v) {
                // Only the next-text view goes through the submit intercept; when it shows, the
                // click ends here with no navigation, dismiss or tracking.
                if (v.getId() == R.id.docker_next_text && SubmitInterceptHelper.showInterceptIn(actionParams, true, getHostActivity())) {
                    return;
                }

                if (finalIsMixedCart) {
                    if (actionParams != null) {
                        CartConfirmHelper.confirmCart(actionParams, getContext(), true, utParams, null);
                    }
                } else {
                    CartHelper.openCart(getContext());
                }
                hideMakeupView();

                // Copies utParams so that adding nextPage and the parsed fields leaves the
                // caller's map unchanged; parsed values override matching keys.
                Map<String, String> params = new HashMap<>(utParams);
                params.put("nextPage", finalNextPage);
                Map<String, String> utMap = CartTracker.parseUtParams(actionParams);
                if (utMap != null) {
                    params.putAll(utMap);
                }
                CartTracker.trackSpmEvent(1, spm,
                        "new_front_cart", "new_front_cart.0", params);
            }

            @Override
            public void onViewItemAction() {
                // The discount view is offset past whichever bar is on top: for example, offset 20
                // with a visible makeup parent measured at 120 gives 140. An INVISIBLE parent
                // counts as hidden, so the docker height is used instead.
                int myOffset = offset;
                if (mMakeupViewParent != null && mMakeupViewParent.getVisibility() == View.VISIBLE) {
                    myOffset += mMakeupViewParent.getMeasuredHeight();
                } else if(mCartDockerLayout != null) {
                    myOffset += mCartDockerLayout.getMeasuredHeight();
                }
                CartCalculator.getInstance().showDiscountView(getContext(),null, myOffset,null);
            }
        });

    }


    /**
     * Walks the ContextWrapper chain to find the hosting Activity, falling back to the stack's top
     * activity when no Activity is found in the chain.
     */
    private Activity getHostActivity() {
        Context ctx = getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return ActivityStack.getTopActivity();
    }

    /**
     * Does nothing unless the float is showing; the dismiss is posted 200 ms later on the parent
     * view, and the provider is looked up only when it runs, so a missing provider skips it
     * silently.
     */
    public void hideMakeupView() {
        if (mFloatViewShowIng && mMakeupViewParent != null) {
            mMakeupViewParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IMakeupProvider makeupProvider = ServiceLocator.getInstance().get(IMakeupProvider.class);
                    if (makeupProvider != null) {
                        makeupProvider.dismiss();
                    }

                }
            }, 200);
        }
    }

    /**
     * Null makeupData makes the parent INVISIBLE, so it keeps its layout space, and switches the
     * docker to its plain background.
     */
    public void updateMakeupView(String spm, JSONObject makeupData, HashMap<String, String> utParams, JSONObject materialParams, String weatherCode) {
        if (mMakeupViewParent == null) {
            return;
        }
        if (makeupData == null) {
            mMakeupViewParent.setVisibility(INVISIBLE);
        } else {
            // The exposure event fires only when the parent is currently INVISIBLE, so repeated
            // updates on a visible panel are not counted again.
            if (mMakeupViewParent.getVisibility() == INVISIBLE) {
                CartTracker.trackSpmEvent(0, spm, "frontCart_panel",
                        "frontCart_panel.0", new HashMap<>(utParams));
            }
            if (!mFloatViewShowIng) {
                mMakeupViewParent.setVisibility(VISIBLE);
            }
            // Each update replaces the previous listener, and only this newest one is handed to
            // the makeup view.
            mMakeupFloatViewListener = new MakeupFloatViewListener() {
                @Override
                public void onShow() {
                    mFloatViewShowIng = true;
                    mMakeupViewParent.setVisibility(INVISIBLE);
                }
                @Override
                public void onHide() {
                    mFloatViewShowIng = false;
                    mMakeupViewParent.setVisibility(VISIBLE);
                }
            };
            mMakeupView.updateMakeupView(spm, makeupData, weatherCode, utParams, materialParams,mMakeupFloatViewListener);
        }

        if (mCartDockerLayout != null) {
            mCartDockerLayout.setBackground(makeupData == null);
        }
    }

    /**
     * Performs no action; docker clicks are handled by the item listener set in
     * updateDockerSubmitData.
     */
    @Override
    public void onClick(View view) {
    }
}
