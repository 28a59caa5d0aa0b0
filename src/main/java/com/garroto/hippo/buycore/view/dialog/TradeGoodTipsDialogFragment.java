/*
 * newInstance stores the notice and its items as JSON text in the fragment arguments, and initView
 * parses them back to build the title, the text, one line per item and one button per action. A
 * button tap goes to onAction, which tells both listeners the action's code and then closes the
 * sheet. The two listeners are plain fields set after newInstance, not arguments, so a recreated
 * fragment has none.
 */
package com.garroto.hippo.buycore.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.business.OnTipActionListener;
import com.garroto.hippo.business.TradeTipsCallback;
import com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment;
import com.quadaren.txd.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet with a notice about some items of the order (its title and text, the items' names) and
 * the notice's actions as buttons (each with its title, code or tag, linkage key and key word);
 * a tap tells the listeners and closes the sheet.
 */
public class TradeGoodTipsDialogFragment extends HMBaseSheetDialogFragment {
    private JSONObject info;
    private List<JSONObject> items = new ArrayList<>();
    private TradeTipsCallback tradeTipsCallback;
    private OnTipActionListener onTipActionListener;

    public static TradeGoodTipsDialogFragment newInstance(JSONObject info, List<JSONObject> items) {
        TradeGoodTipsDialogFragment fragment = new TradeGoodTipsDialogFragment();
        Bundle args = new Bundle();
        // A null notice becomes "{}" and null items an empty list, so initView parses an empty
        // object and array rather than null.
        args.putString("info", info == null ? "{}" : info.toJSONString());
        args.putString("items", JSON.toJSONString(items == null ? new ArrayList<>() : items));
        fragment.setArguments(args);
        return fragment;
    }

    public void setTradeTipsCallback(TradeTipsCallback callback) {
        this.tradeTipsCallback = callback;
    }

    public void setOnTipActionListener(OnTipActionListener listener) {
        this.onTipActionListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.buy_good_tips_dialog;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        // Reading from the arguments rather than from fields lets a recreated fragment rebuild the
        // same views.
        info = JSON.parseObject(args == null ? "{}" : args.getString("info", "{}"));
        items = new ArrayList<>();
        JSONArray array = JSON.parseArray(args == null ? "[]" : args.getString("items", "[]"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                items.add(array.getJSONObject(i));
            }
        }
        ((TextView) view.findViewById(R.id.buy_tips_title)).setText(info.getString("title"));
        TextView content = view.findViewById(R.id.buy_tips_content);
        // The text is "content", else "msg"; when both are absent or empty the text view is
        // hidden.
        String text = info.getString("content") != null ? info.getString("content") : info.getString("msg");
        content.setText(text);
        content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        LinearLayout itemList = view.findViewById(R.id.buy_tips_items);
        for (JSONObject item : items) {
            TextView line = new TextView(view.getContext());
            // Each item line shows its "name", or its "title" when it has no name.
            line.setText(item.getString("name") != null ? item.getString("name") : item.getString("title"));
            itemList.addView(line);
        }
        LinearLayout actions = view.findViewById(R.id.buy_tips_actions);
        JSONArray actionList = info.getJSONArray("actions");
        if (actionList != null) {
            for (int i = 0; i < actionList.size(); i++) {
                final JSONObject action = actionList.getJSONObject(i);
                // Null entries in the action list are skipped, so they get no button.
                if (action == null) {
                    continue;
                }
                Button button = new Button(view.getContext());
                button.setText(action.getString("btnTitle"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAction(action);
                    }
                });
                actions.addView(button);
            }
        }
    }

    private void onAction(JSONObject action) {
        // The code is the action's "code", falling back to "tag"; the tips callback gets it with
        // "value" and "extra", then the tip listener gets it with "linkageKey" and "keyWord", and
        // only then does the sheet close.
        String code = action.getString("code") != null ? action.getString("code") : action.getString("tag");
        if (tradeTipsCallback != null) {
            tradeTipsCallback.onAction(code, action.getString("value"), action.getString("extra"));
        }
        if (onTipActionListener != null) {
            onTipActionListener.onTipAction(code, action.getString("linkageKey"), action.getString("keyWord"));
        }
        // Allowing state loss lets the sheet close even after its host has saved state, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
