/*
 * Shows a bottom popup for the cashier view, built from header, body and footer groups of
 * components. The list overload filters the components, sorts each one into a group by its type
 * string and passes a PopupDataSource to the second overload. That overload builds a fresh
 * PopupWindowManager and a config from the event's css and options, the stored popupSize and the
 * theme's radius values. setPopupSize must be called before showPopup, because popupSize is read
 * only while the config is built. Every method with the $ipChange check forwards its call to that
 * hook when it is set, and then skips its own body.
 */
package com.garroto.hippo.cashier.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.trade.event.model.OpenPopupWindowEventModel;
import com.alibaba.android.ultron.trade.utils.f;
import com.alibaba.android.ultron.trade.utils.h;
import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ComponentFilter;
import hema.location.PopupDataSource;
import hema.location.UltronDataSetter;
import hema.location.ViewManager2;

import java.util.ArrayList;
import java.util.List;

public class CashierPopupPresenter extends ViewManager2 {
    public static transient volatile IpChange $ipChange;

    public RecyclerView recyclerView;
    public LinearLayout headerView;
    public LinearLayout footerView;
    public CashierTradeView host;
    /**
     * Passed to config.b on every showPopup call, and stays 0 until setPopupSize is called.
     */
    public int popupSize;

    public CashierPopupPresenter(CashierTradeView host) {
        super(host);
        this.host = host;
        // mContext is the inherited field that initView and both showPopup overloads read, so it
        // is set from the host here.
        mContext = host.getContext();
        this.setBizName("evaluation");

    }

    @Override
    public void initView(LinearLayout headerLayout, @NonNull RecyclerView contentView, LinearLayout footerLayout) {
        // When the static hook is set, the receiver and the arguments go to it and nothing below
        // runs.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("656015b", new Object[]{this, headerLayout, contentView, footerLayout});
            return;
        }
        // The base setup runs first, and then the local view fields and the layout manager are set
        // on top of it.
        super.initView(headerLayout, contentView, footerLayout);
        recyclerView = contentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        headerView = headerLayout;
        footerView = footerLayout;
        bindViewTree(headerView, recyclerView, footerView);
        // The adapter is built on the inherited mViewEngine, the same engine each popup manager is
        // given later.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(mViewEngine);
        setAdapter(adapter);
    }

    @Override
    public void showPopup(List<IDMComponent> data, OpenPopupWindowEventModel eventModel, PopupWindowManager.b cancelListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6586968", new Object[]{this, data, eventModel, cancelListener});
            return;
        }

        // Null or empty data shows no popup and leaves any earlier popup manager unchanged.
        if (data != null && !data.isEmpty()) {
            List<IDMComponent> footer = new ArrayList<>();
            List<IDMComponent> body = new ArrayList<>();
            List<IDMComponent> header = new ArrayList<>();
            // Only components returned by ComponentFilter are grouped, so a dropped component
            // appears in no section.
            List<IDMComponent> components = ComponentFilter.filter(data, mContext);
            for (IDMComponent component : components) {
                // A component whose type string is "footer" goes to footer and one typed "header"
                // goes to header. Any other value, including null, falls to body, because the
                // constant is on the left of equals.
                String type = com.taobao.android.ultron.datamodel.imp.c.a(component);
                if ("footer".equals(type)) {
                    footer.add(component);
                } else if ("header".equals(type)) {
                    header.add(component);
                } else {
                    body.add(component);
                }
            }

            PopupDataSource source = new PopupDataSource();
            source.setBody(body);
            source.setHeader(header);
            source.setFooter(footer);
            showPopup(source, eventModel, cancelListener);
        }
    }

    @Override
    public void showPopup(PopupDataSource source, OpenPopupWindowEventModel eventModel, PopupWindowManager.b cancelListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("70dc7c71", new Object[]{this, source, eventModel, cancelListener});
            return;
        }

        // A null source returns before the manager field is replaced.
        if (source == null) {
            return;
        }

        // A missing model is replaced by a new one, so the getCss and getOptions calls below have
        // an object to run on.
        if (eventModel == null) {
            eventModel = new OpenPopupWindowEventModel();
        }

        // Each call creates a new manager and overwrites mPopupWindowManager.
        mPopupWindowManager = new PopupWindowManager(mViewEngine);
        mPopupWindowManager.setDataSource(source);
        PopupWindowManager.c config = new PopupWindowManager.c();
        config.a(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹窗属性
        OpenPopupWindowEventModel.Css css = eventModel.getCss();
        if (css != null) {

            String height = css.getHeight();
            // A height of "0.8" passes 0.8f. A null or non-numeric height throws, the error is
            // swallowed, and this call is skipped.
            try {
                config.a(Float.parseFloat(height));
            } catch (Exception e) {

            }

            config.b(Color.parseColor("#F4F4F4"));

        } else {
            // With no css, 0.6 is passed, and the #F4F4F4 color call is skipped.
            config.a((float) 0.6);
        }

        // 设置关闭按钮
        OpenPopupWindowEventModel.Options options = eventModel.getOptions();
        if (options != null) {

            // Only the exact string "true" adds the close drawable, so "TRUE" or null adds none.
            if ("true".equals(options.getNeedCloseButton())) {
                config.a(mContext.getResources().getDrawable(R.drawable.cashier_popup_close_btn));
            }

        } else {
            // With no options at all, the close drawable is always added.
            config.a(mContext.getResources().getDrawable(R.drawable.cashier_popup_close_btn));
        }

        config.b(popupSize);

        config.c(Gravity.BOTTOM);

        UltronDataSetter themeManager = mPresenter.getThemeManager();
        // The first theme value is run through h.a. A null or empty list leaves the radius at 0.
        // Both radii then go through f.a with the context before being passed to config.a.
        List<String> topList = themeManager.getValues("popupWindowTopRadius");
        int topRadius = 0;
        if (topList != null && topList.size() > 0) {
            topRadius = h.a(topList.get(0));
        }

        List<String> bottomList = themeManager.getValues("popupWindowBottomRadius");
        int bottomRadius = 0;
        if (bottomList != null && bottomList.size() > 0) {
            bottomRadius = h.a(bottomList.get(0));
        }

        config.a(f.a(mContext, topRadius), f.a(mContext, bottomRadius));
        mPopupWindowManager.show(config);

        // The cancel listener is attached only after show has returned.
        mPopupWindowManager.setOnCancelListener(cancelListener);
    }

    public void setPopupSize(int size) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(size)});
            return;
        }

        this.popupSize = size;
    }

    /**
     * Any name whose hash differs from the one accepted value throws. A match casts the three
     * arguments and runs the base initView.
     */
    public static Object ipc$super(CashierPopupPresenter presenter, String name, Object... args) throws InstantReloadException {
        if (name.hashCode() != 106299739) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/cashier/ui/c"));
        }
        presenter.super$initView((LinearLayout) args[0], (RecyclerView) args[1], (LinearLayout) args[2]);
        return null;
    }

    private void super$initView(LinearLayout headerLayout, RecyclerView contentView, LinearLayout footerLayout) {
        super.initView(headerLayout, contentView, footerLayout);
    }

}
