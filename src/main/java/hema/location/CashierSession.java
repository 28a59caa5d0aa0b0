/*
 * Holds one process-wide cashier session that a calling screen fills in and a launched page reads
 * back. start stores the pay parameters, the extra JSON and the result listener, then opens the
 * given page class, which can read them through the getters. getInstance creates the single
 * instance on its first call and reuses it afterwards. When the static $ipChange field holds an
 * IpChange, every method passes its arguments to ipc$dispatch and returns that result instead of
 * running its own body. The theme file name falls back to a fixed default until setThemeFile
 * stores a non-empty name.
 */
package hema.location;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.cashier.pay.PayResultListener;

import java.util.HashMap;

public class CashierSession {
    /**
     * Checked at the start of each method; while it is null, the methods run their own bodies.
     */
    public static transient volatile IpChange $ipChange;
    private static CashierSession instance;
    private LoadingManager themeConfig;
    private ActivityAware dataSource;
    private PayResultListener pageHandler;
    private JSONObject extraData;
    private HashMap<String, String> payParams;
    private String payScene;
    private String pageKey;
    private String themeFile;

    public static CashierSession getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CashierSession) ipChange.ipc$dispatch("a6fde2e9", new Object[0]);
        }
        // Created on the first call and handed back unchanged on every later call.
        if (instance == null) {
            instance = new CashierSession();
        }
        return instance;
    }

    public LoadingManager getThemeConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LoadingManager) ipChange.ipc$dispatch("aeaf8b30", new Object[]{this});
        }
        return this.themeConfig;
    }

    public ActivityAware getDataSource() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ActivityAware) ipChange.ipc$dispatch("b6613070", new Object[]{this});
        }
        return this.dataSource;
    }

    public PayResultListener getPageHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PayResultListener) ipChange.ipc$dispatch("2e5d66d1", new Object[]{this});
        }
        return this.pageHandler;
    }

    public String getPageKey() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
        }
        return this.pageKey;
    }

    public String getPayScene() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("50938a53", new Object[]{this});
        }
        return this.payScene;
    }

    public String getThemeFile() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d71944f2", new Object[]{this});
        } else if (TextUtils.isEmpty(this.themeFile)) {
            return "fusion-theme.json";
        } else {
            return this.themeFile;
        }
    }

    /**
     * Returns this so the setter can be chained, e.g. getInstance().setThemeFile(name).
     */
    public CashierSession setThemeFile(String themeFile) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CashierSession) ipChange.ipc$dispatch("14688bdf", new Object[]{this, themeFile});
        }
        this.themeFile = themeFile;
        return this;
    }

    public void start(Context context, Class pageClass, HashMap<String, String> payParams, JSONObject extraData, PayResultListener pageHandler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("255c1400", new Object[]{this, context, pageClass, payParams, extraData, pageHandler});
        } else if (TextUtils.isEmpty(payParams.get("payEntrance"))) {
        } else {
            // The state is stored before the activity starts, so the launched page can already
            // find it through the getters.
            this.extraData = extraData;
            this.payParams = payParams;
            this.pageHandler = pageHandler;
            context.startActivity(new Intent(context, pageClass));
        }
    }

    public HashMap<String, String> getPayParams() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HashMap) ipChange.ipc$dispatch("c5d78892", new Object[]{this});
        }
        return this.payParams;
    }

    public String getNavOrigin() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e424ba30", new Object[]{this});
        } else if (this.payParams != null) {
            return this.payParams.get("nav_origin");
        } else {
            return "";
        }
    }

    public JSONObject getExtraData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("2185e711", new Object[]{this});
        }
        return this.extraData;
    }
}
