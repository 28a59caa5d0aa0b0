/* Stand-in for the sign-in SDK's protocol checkbox helper (ali.user ProtocolHelper): shows the checkbox when the switch asks for it, else counts the protocol as agreed. */
package com.ali.user.mobile.utils;

import android.view.View;
import android.widget.CheckBox;

public class ProtocolHelper {

    public static void setCheckBox(CheckBox checkBox, String pageName, String pageSpm, boolean checkBoxSwitch,
            boolean checked) {
        if (checkBox == null) {
            return;
        }
        checkBox.setVisibility(checkBoxSwitch ? View.VISIBLE : View.GONE);
        checkBox.setChecked(!checkBoxSwitch || checked);
    }
}
