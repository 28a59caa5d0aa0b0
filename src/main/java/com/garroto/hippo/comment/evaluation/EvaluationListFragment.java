package com.garroto.hippo.comment.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.EvaluationPageHost;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A tab of the evaluation center: loads its list by its request, shows one row per entry, or the
 * tab's empty text (the failure text when the request fails). A review sent from the review form
 * that a row opened reloads the list.
 */
public abstract class EvaluationListFragment extends Fragment {

    /** The review form, opened from a pending row; the host hands its result to both tabs. */
    static final int REQUEST_EVALUATE = 1101;

    protected EvaluationPageHost host;
    private boolean refreshEnabled = true;
    private LinearLayout listView;
    private TextView stateView;

    /** For the fragment manager, which restores a saved tab without arguments; the host is then the page it joins. */
    protected EvaluationListFragment() {
    }

    protected EvaluationListFragment(EvaluationPageHost host) {
        this.host = host;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (host == null && context instanceof EvaluationPageHost) {
            host = (EvaluationPageHost) context;
        }
    }

    /** The tab's request. */
    protected abstract IMTOPDataObject createRequest();

    /** Shows the answer's data in rows (addRow); returns how many rows it added. */
    protected abstract int bindData(JSONObject data);

    /** The text shown when the list is empty. */
    protected abstract int getEmptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evaluation_list_page, container, false);
        listView = view.findViewById(R.id.evaluation_list);
        stateView = view.findViewById(R.id.evaluation_state);
        load();
        return view;
    }

    protected void load() {
        MtopRequestBuilder2.create(createRequest(), new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                org.json.JSONObject data = response.getDataJsonObject();
                show(data == null ? new JSONObject() : JSON.parseObject(data.toString()), 0);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                show(null, R.string.comment_request_failed);
            }
        }).execute();
    }

    private void show(JSONObject data, int failedText) {
        if (listView == null || !isAdded()) {
            return;
        }
        listView.removeAllViews();
        int count = data == null ? 0 : bindData(data);
        stateView.setText(failedText != 0 ? failedText : getEmptyText());
        stateView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /** Adds a row: picture, title, text, and an action button when actionText is given. */
    protected View addRow(String picUrl, String title, String desc, int actionText) {
        View row = LayoutInflater.from(listView.getContext()).inflate(R.layout.evaluation_list_item, listView, false);
        ((TUrlImageView) row.findViewById(R.id.evaluation_item_pic)).setImageUrl(picUrl);
        ((TextView) row.findViewById(R.id.evaluation_item_title)).setText(title);
        ((TextView) row.findViewById(R.id.evaluation_item_desc)).setText(desc);
        TextView action = row.findViewById(R.id.evaluation_item_action);
        if (actionText != 0) {
            action.setText(actionText);
        } else {
            action.setVisibility(View.GONE);
        }
        listView.addView(row);
        return row;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EVALUATE && resultCode == Activity.RESULT_OK && listView != null) {
            load();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }
}
