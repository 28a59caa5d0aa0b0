package com.garroto.hippo.message.views;

import android.app.Activity;

import com.garroto.hippo.message.UnreadMsgEntity;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.quadaren.txd.retail.R;

/** The tip the message centre shows once, on its first counts: how many important messages are unread. */
public class MsgTipHelper {

    public static void showTip(Activity activity, UnreadMsgEntity entity) {
        if (activity == null || activity.isFinishing() || entity == null || entity.getImportantUnreadCount() <= 0) {
            return;
        }
        DialogToast.show(activity.getString(R.string.hippo_msg_important_tip, entity.getImportantUnreadCount()));
    }
}
