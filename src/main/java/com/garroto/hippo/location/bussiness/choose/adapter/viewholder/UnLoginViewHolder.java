/*
 * Shows a login prompt row; when btn_login exists in the layout, its button gets style -1 and, on
 * click, calls HMLogin.startLogin with a null argument.
 */
package com.garroto.hippo.location.bussiness.choose.adapter.viewholder;

import android.view.View;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.uikit.button.HMButton;

public class UnLoginViewHolder extends BaseViewHolder {
    public HMButton loginButton;
    public UnLoginViewHolder(View itemView, int spanSize) {
        super(itemView, spanSize);
        loginButton = (HMButton) findView(R.id.btn_login);
        // The button is configured only if findView finds it, so a layout without it gives a row
        // with no action.
        if (null != loginButton) {
            loginButton.setStyle(-1);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HMLogin.startLogin(null);
                }
            });
        }
    }


}
