/*
 * Acts as the single delegate that BuzzTracker.init registers with TrackManager, giving the
 * tracking core local storage, on-screen feedback, cart data and the session id. New features go
 * through FeatureStore, while old rows are deleted straight from the database that
 * BehaviorDbHelper opens. Each method that can fail catches every Throwable and falls back to
 * doing nothing, false or an empty string, so no exception from here reaches the caller.
 */
package hema.location;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.buzz2.feedback.PopLayerFeedback;
import com.garroto.hippo.buzz2.feedback.PopupFeedback;
import com.garroto.hippo.buzz2.feedback.SkeletonHelper;
import com.garroto.hippo.buzz2.feedback.SuggestionFeedback;
import com.garroto.hippo.buzz2.model.db.Feature;
import com.garroto.hippo.buzz2.track.BehaviorTracker;
import com.garroto.hippo.cart.CartInfo;
import com.garroto.hippo.cart.ICartProvider;

/**
 * 特征存储器
 */
public final class BuzzFeatureStore implements BuzzTracker2 {

    public static final BuzzFeatureStore INSTANCE = new BuzzFeatureStore();

    private BuzzFeatureStore() {
    }

    @Override
    public String getTableName() {
        // Same name as the table that deleteFeaturesBefore deletes from.
        return "feature_info";
    }

    @Override
    public void insertFeature(String featureType, String scene, String bizId, String eventType, String bizEventType,
                           String actionType, String spmUrl, String actionArgs, String bizArgs) {
        // Copies each argument into a new Feature and hands it to FeatureStore; any failure,
        // including inside the store, is dropped with no signal to the caller.
        try {
            Feature feature = new Feature();
            feature.featureType = featureType;
            feature.scene = scene;
            feature.bizId = bizId;
            feature.eventType = eventType;
            feature.bizEventType = bizEventType;
            feature.actionType = actionType;
            feature.spmUrl = spmUrl;
            // Null or empty args are skipped, so the Feature keeps whatever value it had after
            // construction rather than getting an empty string.
            if (!TextUtils.isEmpty(actionArgs)) {
                feature.actionArgs = actionArgs;
            }
            if (!TextUtils.isEmpty(bizArgs)) {
                feature.bizArgs = bizArgs;
            }
            FeatureStore.getInstance().insertFeature(feature);
        } catch (Throwable e) {
        }
    }

    @Override
    public void deleteFeaturesBefore(double createTime) {
        // Zero or negative cutoffs return before the database is opened.
        if (createTime <= 0) {
            return;
        }
        // After the null-database check, the cutoff is cast to long, dropping any fraction: a
        // cutoff of 1700.9 becomes 1700, so a row with createTime 1700.5 is kept.
        try {
            SQLiteDatabase database = BehaviorDbHelper.openDatabase();
            if (database == null) {
                return;
            }
            // 删除 createTime 早于给定值的所有特征
            database.execSQL("DELETE FROM feature_info WHERE createTime < ?", new Object[]{(long) createTime});
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean showFeedback(String feedbackType, String payload) {
        if (TextUtils.isEmpty(feedbackType) || TextUtils.isEmpty(payload)) {
            return false;
        }
        try {
            // If parsing gives null or there is no "params" object, the result is false; a parse
            // error is caught and also gives false.
            JSONObject json = JSON.parseObject(payload);
            JSONObject params = json == null ? null : json.getJSONObject("params");
            if (params == null) {
                return false;
            }
            // toast, poplayer and suggestion report true once their helper returns, while popup
            // passes on its helper's own result; an unknown type gives false.
            switch (feedbackType) {
                case "toast":
                    SkeletonHelper.showToast(params);
                    break;
                case "poplayer":
                    PopLayerFeedback.show(params);
                    break;
                case "popup":
                    return PopupFeedback.show(params);
                case "suggestion":
                    SuggestionFeedback.show(params, BehaviorTracker.getCurrentBehavior());
                    break;
                default:
                    return false;
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public String getCartOriginalData() {
        try {
            // A missing provider or missing cart data both give an empty string, never null.
            ICartProvider cartProvider = a_2.a().a(ICartProvider.class);
            if (cartProvider == null) {
                return "";
            }
            CartInfo cartInfo = cartProvider.getCart(0, null, false, null);
            if (cartInfo == null || cartInfo.cartData == null) {
                return "";
            }
            return cartInfo.cartData.toJSONString();
        } catch (Throwable e) {
        }
        return "";
    }

    @Override
    public String getSessionId() {
        try {
            // A null global property becomes an empty string, as does any exception from the
            // analytics tracker.
            String sessionId = UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty("_sessionid");
            return sessionId == null ? "" : sessionId;
        } catch (Throwable e) {
        }
        return "";
    }
}
