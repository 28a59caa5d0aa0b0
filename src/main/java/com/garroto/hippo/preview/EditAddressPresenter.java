/*
 * Callers configure the popup through chained setters, then call show, which either goes straight
 * to showWith or first sends the named request and hands on the response's data object. showWith
 * checks that the context is a live Activity, creates the template view, passes the data on with
 * that view only when it is a DXRootView, and wraps the result in an AlertDialog with the title
 * and buttons.
 */
package com.garroto.hippo.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.util.HMUltronUtil;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.bk;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import hema.location.DXTemplateItem;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A popup drawn from a template: its data comes from the request it names (API, version and
 * JSON parameters), then the template is shown in a dialog with its title, an optional close
 * button and a confirm button.
 */
public class EditAddressPresenter {
    private final Context context;
    private String title;
    /**
     * Defaults to 0.6; returned by getHeight.
     */
    private float height = 0.6f;
    private String templateName;
    private String templateUrl;
    private String templateVersion;
    private String mtopName;
    private String mtopVersion;
    private String mtopParams;
    private String confirmTitle;
    /**
     * Defaults to true, so a cancel button is added unless this is turned off.
     */
    private boolean needCloseButton = true;

    public EditAddressPresenter(Context context) {
        this.context = context;
    }

    public EditAddressPresenter setTitle(String title) {
        this.title = title;
        return this;
    }

    public EditAddressPresenter setHeight(float height) {
        this.height = height;
        return this;
    }

    public EditAddressPresenter setTemplate(String name, String url, String version) {
        this.templateName = name;
        this.templateUrl = url;
        this.templateVersion = version;
        return this;
    }

    public EditAddressPresenter setMtop(String name, String version, String params) {
        this.mtopName = name;
        this.mtopVersion = version;
        this.mtopParams = params;
        return this;
    }

    public EditAddressPresenter setConfirmTitle(String confirmTitle) {
        this.confirmTitle = confirmTitle;
        return this;
    }

    public EditAddressPresenter setNeedCloseButton(boolean needCloseButton) {
        this.needCloseButton = needCloseButton;
        return this;
    }

    /** Asks the popup's data, then shows it; without a request the template is shown with no data. */
    public void show() {
        if (TextUtils.isEmpty(mtopName)) {
            showWith(new JSONObject());
            return;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(mtopName);
        // A missing version defaults to 1.0 and missing parameters to an empty JSON object, so
        // only the API name is required.
        request.setVersion(TextUtils.isEmpty(mtopVersion) ? "1.0" : mtopVersion);
        request.setData(TextUtils.isEmpty(mtopParams) ? "{}" : mtopParams);
        RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                // The raw response body is parsed as JSON and its data object is used; a missing
                // body or missing data gives an empty object, so the template still shows.
                byte[] bytes = response.getBytedata();
                JSONObject body = bytes == null ? null : JSON.parseObject(new String(bytes));
                JSONObject data = body == null ? null : body.getJSONObject("data");
                showWith(data == null ? new JSONObject() : data);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
            }
        }).startRequest();
    }

    private void showWith(JSONObject data) {
        // The response can arrive after the page has closed, and a dialog needs a live Activity
        // window, so a context that is not an Activity, or one that is finishing, shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View content = null;
        // Without a template name the dialog has no content view, only its title and buttons.
        if (!TextUtils.isEmpty(templateName)) {
            DXTemplateItem item = new DXTemplateItem();
            item.name = templateName;
            item.templateUrl = templateUrl;
            try {
                // A version that is empty or not a whole number becomes 0; for example "12" gives
                // 12 and "1.2" gives 0.
                item.version = TextUtils.isEmpty(templateVersion) ? 0 : Long.parseLong(templateVersion);
            } catch (NumberFormatException e) {
                item.version = 0;
            }
            content = HMUltronUtil.createTemplateView(context, "buy", null, item, null);
            // The data is handed on only when the created view is a DXRootView; any other view is
            // shown as created, without the data.
            if (content instanceof DXRootView) {
                new bk(new DXEngineConfig.a_2("buy").a()).a(context, data, (DXRootView) content, 0, null);
            }
        }
        // Both buttons have null listeners, so either one only closes the dialog; the confirm
        // label falls back to the system OK text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setPositiveButton(TextUtils.isEmpty(confirmTitle) ? context.getString(android.R.string.ok) : confirmTitle, null);
        if (needCloseButton) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    public float getHeight() {
        return height;
    }
}
