/*
 * Maps a push payload's channelCode to a DX card type and to a display gravity, and checks whether
 * MistTemplateStore holds a DX template for that card type under POP_PAGE. hasTemplate chains
 * getCardType into findTemplate, and findTemplate turns a found template into a DXTemplateItem
 * carrying its version, name and file URL.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.koubei.android.mist.api.Template;

/**
 * 卡片类型解析 + 模板管理
 * 根据 Push payload 中的 channelCode 映射到 DX 卡片类型和出入框位置，
 * 检查 POP_PAGE 下是否有对应的出入框模板。
 */
public class PopPayloadHelper {

    public static transient volatile IpChange $ipChange;

    /**
     * 根据 channelCode 获取卡片类型（DX templateId）
     */
    public static String getCardType(JSONObject payload) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return (String) change.ipc$dispatch("15c87a18", new Object[]{payload});
        }
        // A missing or empty channelCode, or any code other than 100, 101 and 102, gives null,
        // which hasTemplate treats as no template.
        if (payload == null || TextUtils.isEmpty(payload.getString("channelCode"))) return null;
        switch (payload.getString("channelCode")) {
            case "100":
                // Channel 100 has a card type only while this switch is on; when it is off, such
                // payloads have no template.
                if (FeatureSwitch.isSkyfallCouponEnabled())
                    return "GROWTH_CRM_SKYFALL_INTEGRATE_COUPON_CARD";
                return null;
            case "101":
                return "GROWTH_SALES_SIMPLE_BOTTOMBAR";
            case "102":
                // Example: code 102 with renderType default gives the default push card; any other
                // renderType, including a missing one, gives the top coupon card.
                if (TextUtils.equals("default", payload.getString("renderType")))
                    return "INSITE_MESSAGE_DEFAULT_PUSH_CARD";
                return "INSITE_MESSAGE_TOP_COUPON_CARD";
            default:
                return null;
        }
    }

    /**
     * 根据 channelCode 获取出入框位置
     */
    public static String getGravity(JSONObject payload) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return (String) change.ipc$dispatch("3f1ccf59", new Object[]{payload});
        }
        // Unlike getCardType, every input gets a result: a missing or unknown code falls back to
        // TOP.
        if (payload == null || TextUtils.isEmpty(payload.getString("channelCode"))) return "TOP";
        switch (payload.getString("channelCode")) {
            case "100":
                return "CENTER";
            case "101":
                return "BOTTOM";
            case "102":
                return "TOP";
            default:
                return "TOP";
        }
    }

    /**
     * 查找卡片类型对应的 DX 模板信息，找不到或不是 DX 模板时返回 null
     */
    public static DXTemplateItem findTemplate(String cardType) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return (DXTemplateItem) change.ipc$dispatch("1467e048", new Object[]{cardType});
        }
        if (TextUtils.isEmpty(cardType)) return null;

        // Uses the same POP_PAGE literal that getTemplateName returns, but the two are written
        // separately, so changing one does not change the other.
        Template mistTemplate = MistTemplateStore.getInstance().getTemplate("POP_PAGE", cardType);
        if (mistTemplate == null || !mistTemplate.isDxTemplate()) {
            return null;
        }

        DXTemplateItem item = new DXTemplateItem();
        // 1L is passed to StringCodec.parseLongOr as the fallback version.
        item.version = StringCodec.parseLongOr(mistTemplate.dxVersion, 1L);
        item.name = mistTemplate.dxTemplateName;
        item.templateUrl = mistTemplate.dxFileUrl;
        return item;
    }

    /**
     * 检查 payload 对应的卡片类型是否有可用的 DX 模板
     */
    public static boolean hasTemplate(JSONObject payload) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((Boolean) change.ipc$dispatch("c50c34ca", new Object[]{payload})).booleanValue();
        }
        String cardType = getCardType(payload);
        if (TextUtils.isEmpty(cardType)) return false;
        // Builds a DXTemplateItem only to test it for null; the item is then discarded.
        return findTemplate(cardType) != null;
    }

    /**
     * 获取模板查找的 identifier
     */
    public static String getTemplateName() {
        IpChange change = $ipChange;
        if ((change != null) && (change instanceof IpChange)) {
            return (String) change.ipc$dispatch("aff6e538", new Object[0]);
        }
        return "POP_PAGE";
    }
}
