// Stand-in for the Ultron view framework's popup: shows a popup data source's components in a list,
// through the page's view engine, in a dialog placed and coloured by a config (c).
package com.alibaba.android.ultron.vfw.popupwindow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;

import hema.location.PopupDataSource;
import hema.location.ViewEngine;

public class PopupWindowManager {
    /** Told when the popup is cancelled. */
    public interface b {
        void a();
    }

    /** How the popup looks: content colour, window dim colour, height ratio, close button, gravity, corner radii. */
    public static class c {
        public int i = 0xFFFFFFFF;
        public int windowColor = 0x99000000;
        public float height = 0.6f;
        public Drawable closeButton;
        public int gravity = Gravity.BOTTOM;
        public int topRadius;
        public int bottomRadius;

        public void a(int contentColor) {
            this.i = contentColor;
        }

        public void b(int windowColor) {
            this.windowColor = windowColor;
        }

        public void a(float height) {
            this.height = height;
        }

        public void a(Drawable closeButton) {
            this.closeButton = closeButton;
        }

        public void c(int gravity) {
            this.gravity = gravity;
        }

        public void a(int topRadius, int bottomRadius) {
            this.topRadius = topRadius;
            this.bottomRadius = bottomRadius;
        }
    }

    private final ViewEngine engine;
    private PopupDataSource dataSource;
    private boolean focused;
    private Dialog dialog;
    private RecyclerViewAdapter adapter;
    public RecyclerView mRecyclerView;
    public boolean mMeasure;
    public boolean mRemarkPop;

    /** The popup's content view once shown (for a page's own decorations). */
    public View mRealView;
    private int layoutId;

    public PopupWindowManager(ViewEngine engine) {
        this.engine = engine;
        if (engine != null) {
            engine.a(PopupWindowManager.class, this);
        }
    }

    /** A popup drawn inside the page's own layout (whose list takes the rows), with its options. */
    public PopupWindowManager(ViewEngine engine, int layoutId, com.alibaba.fastjson.JSONObject options) {
        this(engine);
        this.layoutId = layoutId;
    }

    /** A popup measured to its content (fullShow) or of the configured height, with its options. */
    public PopupWindowManager(ViewEngine engine, boolean measure, com.alibaba.fastjson.JSONObject options) {
        this(engine);
        this.mMeasure = measure;
        this.mRemarkPop = options != null && options.getBooleanValue("isRemarkPop");
    }

    public void setDataSource(PopupDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public PopupDataSource getDataSource() {
        return dataSource;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void show(c config) {
        LinearLayout content = new LinearLayout(engine.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(config.i);
        if (config.closeButton != null) {
            ImageView close = new ImageView(engine.getContext());
            close.setImageDrawable(config.closeButton);
            close.setOnClickListener(v -> dismiss());
            content.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mRecyclerView = new RecyclerView(engine.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(engine.getContext()));
        // The popup's rows come from its own adapter; the page's list keeps its own.
        RecyclerViewAdapter pageAdapter = engine.p();
        adapter = new RecyclerViewAdapter(engine);
        engine.setAdapter(pageAdapter);
        mRecyclerView.setAdapter(adapter);
        content.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        refresh();
        dialog = new Dialog(engine.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (layoutId != 0) {
            View page = android.view.LayoutInflater.from(engine.getContext()).inflate(layoutId, null);
            if (page instanceof ViewGroup) {
                ((ViewGroup) page).addView(content);
                mRealView = page;
            } else {
                mRealView = content;
            }
        } else {
            mRealView = content;
        }
        dialog.setContentView(mRealView);
        dialog.setCanceledOnTouchOutside(!focused);
        Window window = dialog.getWindow();
        if (window != null) {
            int screen = engine.getContext().getResources().getDisplayMetrics().heightPixels;
            int height = mMeasure || config.height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (screen * Math.min(config.height, 1f));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(config.gravity);
            window.setBackgroundDrawable(new ColorDrawable(config.windowColor));
        }
        dialog.show();
    }

    public void setOnCancelListener(final b listener) {
        if (dialog != null && listener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    listener.a();
                }
            });
        }
    }

    /** Shows the data source's current rows again. */
    public void refresh() {
        if (adapter != null && dataSource != null) {
            adapter.a(dataSource.d());
        }
    }

    /** Shows the footer rows again (they sit in the popup's one list here). */
    public void rebuildFooter() {
        refresh();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the popup; animate is how it leaves (no animation here). */
    public void dismiss(boolean animate) {
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
