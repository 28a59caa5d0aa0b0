/*
 * A content dialog whose body is inflated from a layout resource, with one text view that shows
 * the explanation text. The constructor inflates the body and binds the text view, so
 * setTitleAndContent can be called any time after construction. The static ipc$super always
 * throws.
 */
package com.garroto.hippo.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.dialog.ContentDialog;

public class DetailExplainPopWin extends ContentDialog {
    public static transient volatile IpChange $ipChange;
    private TextView explainText;

    public DetailExplainPopWin(@NonNull Context context) {
        super(context);
        // Inflating with a null parent means the layout root's own layout params from the XML are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_explain_popwin,null);
        setBodyView( view);
        bindViews(view);
    }

    private void bindViews(View view){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("8d050128", new Object[]{this, view});
        }else{
            explainText = (TextView) view.findViewById(R.id.tv_explain);
        }
    }

    /**
     * Empty or null arguments are skipped rather than cleared, so a previous title or text stays
     * visible.
     */
    public void setTitleAndContent(String title, String content){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d9378d7c", new Object[]{this, title, content});
        }else{
            if(!TextUtils.isEmpty(title)){
                setTitleText(title);
            }
            if(!TextUtils.isEmpty(content)){
                // explainText is set only by bindViews. If the hook is set during construction,
                // the field stays null and this line would fail.
                explainText.setText(content);
            }
        }

    }

    /**
     * Instant-reload hook; no super calls are dispatched.
     */
    public static Object ipc$super(DetailExplainPopWin popWin, String name, Object... args) throws InstantReloadException {
        // Always throws for any name. The message includes the name and its hash code.
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/garroto/hippo/detail/view/b"));
    }
}
