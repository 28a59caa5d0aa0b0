/*
 * Shows a dialog that asks for a folder name, sends a create request with that name, and reports
 * the name with the server's identifier to the listener. prepare builds the dialog and input once;
 * show builds them only when needed and otherwise reuses them, so text typed earlier stays in the
 * field. A blank name, a failed request or an answer without an identifier ends in a toast and no
 * callback.
 */
package com.garroto.hippo.bizcomponent.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteFolderModifyRequest;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.OnFolderCreatedListener;
import hema.location.ServerConfig;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The dialog that makes a new favourites folder: it asks for a name, creates the folder on the
 * server (operate "create") and reports the name with the id the server gave it.
 */
public class EditAddressPresenter {
    private final Activity activity;
    private final OnFolderCreatedListener listener;
    private AlertDialog dialog;
    private EditText nameInput;

    public EditAddressPresenter(Activity activity, OnFolderCreatedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Builds the dialog with an empty name.
     */
    public void prepare() {
        nameInput = new EditText(activity);
        nameInput.setSingleLine();
        // The dialog closes on either button; the positive one hands the trimmed name to create.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("新建清单")
                .setView(nameInput)
                .setPositiveButton("确定", (d, which) -> create(nameInput.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        if (dialog == null) {
            prepare();
        }
        dialog.show();
    }

    private void create(final String name) {
        // A name of only spaces is empty after trim and is refused here.
        if (TextUtils.isEmpty(name)) {
            DialogToast.show("请输入清单名称");
            return;
        }
        MtopIseekuFavoriteFolderModifyRequest request = new MtopIseekuFavoriteFolderModifyRequest();
        request.setName(name);
        request.setOperate("create");
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse response, Object o, BaseOutDo baseOutDo) {
                String identifier = null;
                try {
                    // The identifier is read from data.identifier of the raw response body; any
                    // parse error leaves it null.
                    JSONObject data = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");
                    identifier = data == null ? null : data.getString("identifier");
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(identifier)) {
                    DialogToast.show("创建失败");
                    return;
                }
                // No callback once the activity is finishing, though the folder stays created on
                // the server.
                if (listener != null && !activity.isFinishing()) {
                    listener.onFolderCreated(name, identifier);
                }
            }

            @Override
            public void onError(boolean systemError, int i, MtopResponse response, Object o) {
                // Business and system errors both show the same toast.
                DialogToast.show("创建失败");
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean b, MtopResponse response) {
                // No alarm-monitor config for this request.
                return null;
            }
        }).start();
    }
}
