/*
 * Fills a popup layout with a title, a close control and a vertical list backed by
 * CartGroupChargeAdapter. Construction inflates the layout, wires the list and sets the listeners.
 * setData then passes the items, host and component to the adapter, or closes the popup when the
 * data is missing. Tapping the parent view, the close control or any row ends in dismiss. A row
 * tap first sends its cartSubmit event. dismiss hands the closing to CartSubmitButton's static
 * dismissGroupChargePopup.
 */
package com.garroto.hippo.cart2.view.groupCharge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.alicart.groupcharge.GroupChargeData;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.CartSubmitButton;

public class CartGroupChargeView extends FrameLayout {
    /**
     * When non-null, each method that checks it passes the call to this object under a fixed key
     * instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private View mParentView;
    private View mClose;
    private TextView mTitleView;
    /**
     * Created in init before setListener, which installs its row click listener.
     */
    private CartGroupChargeAdapter mAdapter;


    public CartGroupChargeView(Context context) {
        this(context, null);
    }

    public CartGroupChargeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartGroupChargeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The other constructors chain into this one, so init runs once per instance whichever
     * constructor is used.
     */
    public CartGroupChargeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int styleResId) {
        super(context, attrs, defStyleAttr, styleResId);
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fede197", new Object[]{this});
            return;
        }


        // Inflated straight into this view.
        LayoutInflater.from(getContext()).inflate(R.layout.cart2_group_charge_layout, this, true);
        // Replaces any layout params from attrs so the popup fills its parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = findViewById(R.id.list_cart_group_charge);
        mTitleView = findViewById(R.id.cart_group_charge_title);
        mClose = findViewById(R.id.cart_group_charge_close);
        mParentView = findViewById(R.id.cart_group_charge_parent);


        if(mAdapter == null) {
            mAdapter = new CartGroupChargeAdapter();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(mAdapter);

        // Has to come after the view lookups and the adapter creation, because setListener
        // dereferences mParentView, mClose and mAdapter.
        setListener();

    }

    /**
     * host must be non-null when items are present, because the adapter reads its context.
     */
    public void setData(GroupChargeData data, CartPresenter host, IDMComponent component){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1d1aeb73", new Object[]{this, data, host, component});
            return;
        }

        // A null data object or null items shows a retry-later toast and closes the popup. An
        // empty, non-null list still goes to the adapter and shows no rows.
        if(data == null || data.getItems() == null){
            DialogToast.show("请稍后重试");
            dismiss();
            return;
        }

        if(mAdapter == null){
            mAdapter = new CartGroupChargeAdapter();
        }

        mAdapter.update(data.getItems(), host, component);

        // An empty or null title keeps whatever text the title view already has.
        if(mTitleView != null && !TextUtils.isEmpty(data.getTitle())) {
            mTitleView.setText(data.getTitle());
        }

    }

    /**
     * All three listeners close the popup. The adapter calls its listener only after the row's
     * cartSubmit event has been dispatched, so a row tap submits first and then closes.
     */
    public void setListener(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3d745cbd", new Object[]{this});
            return;
        }

        mParentView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                final IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                final IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                dismiss();
            }
        });


        mAdapter.setClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                final IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                dismiss();
            }
        });

    }

    public void dismiss(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ae28e211", new Object[]{this});
            return;
        }

        // Closing is delegated to the static CartSubmitButton.dismissGroupChargePopup rather than
        // this view removing itself.
        CartSubmitButton.dismissGroupChargePopup();
    }

    /**
     * Always throws InstantReloadException, with the key and its hash code in the message.
     */
    public static Object ipc$super(CartGroupChargeView view, String s, Object... os) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/wudaokou/hippo/cart2/view/groupCharge/CartGroupChargeView"));
    }
}
