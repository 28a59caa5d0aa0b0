package com.garroto.hippo.cart2.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.quadaren.txd.retail.R;

import hema.location.CartHelper;
import hema.location.DXTemplateItem;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart manage page (/cartManage): the cart's items by group from the manage answer, each
 * with its check, under a title and over a footer (check all, favourite, delete). All three are
 * templates of the manager, whose template events (check an item, a group or all, favourite,
 * delete, close) change the data and redraw the part that changed.
 */
public class CartManageActivity extends TrackFragmentActivity implements ManageCallback {
    private CartManager manager;
    private LinearLayout titleContainer;
    private LinearLayout listContainer;
    private LinearLayout footerContainer;
    private View loading;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_manage_activity);
        titleContainer = findViewById(R.id.cart_manage_title);
        listContainer = findViewById(R.id.cart_manage_list);
        footerContainer = findViewById(R.id.cart_manage_footer);
        loading = findViewById(R.id.cart_manage_loading);
        error = findViewById(R.id.cart_manage_error);
        manager = new CartManager(this, "cart_manage", getIntent().getStringExtra("extParams"), this);
        // The error view asks for a tap to retry: the first load again.
        error.setOnClickListener(v -> manager.requestManageData(true));
    }

    private void draw(LinearLayout container, DXTemplateItem template, JSONObject data) {
        View view = manager.createView(template);
        if (view == null) {
            return;
        }
        manager.render(view, data, container.getChildCount(), null, data);
        container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void drawTitle() {
        titleContainer.removeAllViews();
        draw(titleContainer, CartHelper.getTitleTemplate(), manager.getTitleInfo());
    }

    private void drawList(JSONObject data) {
        listContainer.removeAllViews();
        JSONArray groups = data == null ? null : data.getJSONArray("itemGroups");
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            draw(listContainer, CartHelper.getListTemplate(), groups.getJSONObject(i));
        }
    }

    private void drawFooter() {
        footerContainer.removeAllViews();
        draw(footerContainer, CartHelper.getOperateTemplate(), manager.getFooterInfo());
    }

    @Override
    public void onDataLoaded(MtopResponse response, JSONObject data) {
        // The manager shows the spinner for a delete and leaves it to the page to hide.
        showLoading(false);
        error.setVisibility(View.GONE);
        // The manager reads the answer's totalCount once its listener returns: the title is drawn after.
        titleContainer.post(this::drawTitle);
        drawList(data);
        drawFooter();
    }

    @Override
    public void onLoadFailed(MtopResponse response, boolean showError) {
        showLoading(false);
        if (showError) {
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataChanged(int part, JSONObject data) {
        if (part == 1) {
            drawList(data == null ? manager.manageData : data);
        } else if (part == 2) {
            drawFooter();
        } else {
            drawTitle();
            drawList(data == null ? manager.manageData : data);
            drawFooter();
        }
    }

    @Override
    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPageName() {
        return "Page_CartManage";
    }
}
