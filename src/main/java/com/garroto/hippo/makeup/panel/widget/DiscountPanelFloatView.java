/*
 * Hosts the discount panel as a view: the Context-and-Bundle constructor inflates a layout holding
 * a tappable background and a fragment container, then posts attachment of a DiscountPanelFragment
 * that receives the bundle as its arguments. Background taps and the fragment's dismiss callback
 * both go to dismiss, which asks the IMakeupProvider service to close the panel. onDestroy removes
 * the fragment and clears the stored references. The other constructors neither inflate nor attach
 * anything.
 */
package com.garroto.hippo.makeup.panel.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.makeup.IMakeupProvider;
import com.garroto.hippo.makeup.panel.DiscountPanelFragment;

import hema.location.DismissListener;

/**
 * 凑单优惠面板的弹窗容器
 *
 */
public class DiscountPanelFloatView extends LinearLayout {

    /**
     * Only set by the Bundle constructor; attachPanelFragment reads it to reach the support
     * FragmentManager.
     */
    private Context mContext;
    private Bundle mBundleData;

    /**
     * Stays null unless the context is a FragmentActivity; a null here makes attachPanelFragment
     * and onDestroy skip their fragment work.
     */
    private FragmentManager fragmentManager;
    private DiscountPanelFragment mPanelFragment;

    public DiscountPanelFloatView(@NonNull Context context, Bundle bundle) {
        super(context);
        this.mContext = context;
        mBundleData = bundle;
        init(context);
    }

    public DiscountPanelFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountPanelFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscountPanelFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context) {
        // Attaching to this view makes the inflated views children, so the findViewById calls here
        // and in attachPanelFragment can find them.
        LayoutInflater.from(context).inflate(R.layout.discount_panel_dialog_fragment, this, true);

        // 点击弹窗背景关闭弹窗
        findViewById(R.id.makeup_panel_transport_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 布局添加完成后再挂载fragment
        post(new Runnable() {
            @Override
            public void run() {
                attachPanelFragment();
            }
        });
    }

    /**
     * 将展示凑单弹窗内容的Fragment加到容器中
     */
    public void attachPanelFragment() {
        try {
            if (mContext instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            }
            // Returning here leaves mPanelFragment null, so dismiss and onDestroy then have no
            // fragment to act on.
            if (findViewById(R.id.makeup_panel_fragment_root) == null || fragmentManager == null) {
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            mPanelFragment = new DiscountPanelFragment();
            mPanelFragment.setArguments(mBundleData);
            transaction.add(R.id.makeup_panel_fragment_root, mPanelFragment);
            // The synchronous commit adds the fragment before the listener below is set, and
            // allowing state loss lets the commit go through even after the activity's state was
            // saved.
            transaction.commitNowAllowingStateLoss();

            mPanelFragment.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
        } catch (Throwable e) {
        }
    }

    private void dismiss() {
        // The provider is looked up on every dismiss; without it nothing happens and the fragment
        // is left as it is.
        IMakeupProvider provider = ServiceLocator.getInstance().getService(IMakeupProvider.class);
        if (provider != null) {
            if (mPanelFragment != null) {
                mPanelFragment.onDestroy();
            }
            provider.dismissPanel();
        }
    }

    public void onDestroy() {
        try {
            if (fragmentManager != null && mPanelFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Once removal has succeeded both references are cleared, so a second onDestroy
                // call does nothing.
                transaction.remove(mPanelFragment).commitNowAllowingStateLoss();
                fragmentManager = null;
                mPanelFragment = null;
            }
        } catch (Exception e) {
        }
    }
}
