package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * What a goods list answer and its items offer the list: the items' prices and cards, and the key
 * the server gives when it sends prices encoded.
 */
public final class BizDataContracts {
    private BizDataContracts() {
    }

    /**
     * Checks the answer's prices before the page is shown or cached. Without a key
     * ("dynamicParamToK") the prices came in plain text and the answer may be cached; with one they
     * are encoded, there is no decoder here, and the answer is shown but not cached.
     */
    public static boolean decrypt(BizResult result) {
        if (result == null) {
            return false;
        }
        return TextUtils.isEmpty(result.getDynamicParamToK());
    }

    public interface BizResult {
        String getDynamicParamToK();

        String getTraceId();

        List<? extends BizItemInfo> getEncryptItemList();
    }

    public interface BizItemInfo {
        long getItemId();

        JSONObject getBizData();

        String getPrice();

        void setPrice(String price);

        String getComparePrice();

        String getComparePromotionPrice();

        String getPaString();

        String getPbString();

        boolean isConvert();

        JSONObject getPromotion();
    }
}
