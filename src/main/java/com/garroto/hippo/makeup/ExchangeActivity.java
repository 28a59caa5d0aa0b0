package com.garroto.hippo.makeup;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garroto.hippo.makeup.panel.widget.DiscountPanelFloatView;

import java.lang.ref.WeakReference;

/**
 * The exchange page: the makeup panel (DiscountPanelFloatView) over the page that opened it for a
 * result, its config handed on to the panel's content. It closes through the provider's
 * dismissPanel: with no result on a tap on the background, with the result the content set on its
 * confirm.
 */
public class ExchangeActivity extends FragmentActivity {

    public static final String EXTRA_CONFIG = "config";

    private static WeakReference<ExchangeActivity> open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open = new WeakReference<>(this);
        Bundle args = new Bundle();
        args.putString(EXTRA_CONFIG, getIntent().getStringExtra(EXTRA_CONFIG));
        setContentView(new DiscountPanelFloatView(this, args));
    }

    @Override
    protected void onDestroy() {
        if (open != null && open.get() == this) {
            open = null;
        }
        super.onDestroy();
    }

    /** Closes the open exchange page; without one it does nothing. */
    static void closeOpen() {
        ExchangeActivity page = open == null ? null : open.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }
}
