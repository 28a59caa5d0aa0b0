/*
 * Supplies configurable values such as page URLs, prompt texts, a phone number and on/off flags,
 * each looked up by key in remote configuration with a built-in default. Most getters go through
 * getMineConfig, which fixes the group and calls getOrangeConfig; that method wraps OrangeConfig
 * and returns the default if the lookup throws an Exception. Flags pass through parseBooleanFlag,
 * the AccountDeleteTipText values are parsed from JSON with fastjson, and a later group of getters
 * reads through ConfigCenter instead. Several defaults depend on Env.getEnv() or on string
 * resources. Each method first hands off to $ipChange when it is set.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.mine.accountdelete.bean.AccountDeleteTipText;
import com.garroto.hippo.mtop.utils.Env;

import java.util.List;

public class MineConfig {
    /**
     * Each method copies this volatile field into a local once, so the null test and the dispatch
     * see the same value; when it is set, the dispatch result replaces the method body's result.
     */
    public static transient volatile IpChange $ipChange;

    private static String getResString(int resId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("9064aa65", new Object[]{new Integer(resId)});
        }
        // Resolves resId through AppContextHolder.getContext(), so a context must be available
        // whenever a default built from a resource is evaluated.
        return AppContextHolder.getContext().getString(resId);
    }

    private static boolean parseBooleanFlag(String flag) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{flag})).booleanValue();
        }
        // Passes true as the error default, but the result still comes from Boolean.parseBoolean,
        // so "true" or "TRUE" gives true while null, "1" or "yes" gives false.
        return parseBooleanFlagOrDefault(flag, true);
    }

    private static boolean parseBooleanFlagOrDefault(String flag, boolean defaultValueWhenError) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("8123ece6", new Object[]{flag, Boolean.valueOf(defaultValueWhenError)})).booleanValue();
        }
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case, and false for
            // everything else, null included.
            return Boolean.parseBoolean(flag);
        } catch (Exception e) {
            return defaultValueWhenError;
        }
    }

    public static String getMessageCenterUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
        }
        // Looked up under message_list_uri; unlike the getters below, the fixed default does not
        // change with Env.
        return getMineConfig("message_list_uri", "https://h5.grocery.example/messagecenter");
    }

    public static String getNewMemberUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[0]);
        }
        // The default is computed before the lookup on every call, so Env.getEnv() is read even
        // when the config supplies a value.
        return getMineConfig("new_member_url", getNewMemberDefaultUrl());
    }
    private static String getNewMemberDefaultUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("c5faa981", new Object[0]);
        }
        String url;
        // DAILY and PREPARE fall through to the same URL, and every other Env value, including any
        // not listed, takes the default branch.
        switch (Env.getEnv()) {
            case DAILY:
            case PREPARE:
                url = "https://pages-pre.grocery.example/app/ha/vip/pages/Home/index.html?_hema_title_bar=false";
                break;
            default:
                url = "https://pages.grocery.example/app/ha/vip/pages/Home/index.html?_hema_title_bar=false";
                break;
        }
        return url;
    }
    public static String getOrderAftermarketUrl() {
        IpChange ipChange = $ipChange;
        // The test is inverted compared with the other methods: the local body runs when no patch
        // is set, and the dispatch is the fallthrough after it.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String url;
            switch (Env.getEnv()) {
                case DAILY:
                case PREPARE:
                    // Only the default differs between environments; the key
                    // order_aftermarket_link is the same in both branches, so a configured value
                    // wins in every environment.
                    url = getMineConfig("order_aftermarket_link", "https://store-pre.grocery.example/app/hmc/reverse-order-new/home?_hema_title_bar=false");
                    break;
                default:
                    url = getMineConfig("order_aftermarket_link", "https://store.grocery.example/app/hmc/reverse-order-new/home?_hema_title_bar=false");
                    break;
            }

            return url;
        }
        return (String) ipChange.ipc$dispatch("bd025a76", new Object[0]);

    }

    public static String getBundleTips() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[0]);
        }
        // The default text is read from the mine_bundle_install_error resource before the config
        // lookup, on every call.
        return getMineConfig("bundle_tips", getResString(R.string.mine_bundle_install_error));
    }

    public static boolean isPayVerifyEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("5a4ca70", new Object[0])).booleanValue();
        }
        // Read from the hema_common group rather than the mine group; with the default "true" the
        // flag stays on unless the config holds some other text, so "false" or "0" both turn it
        // off.
        return parseBooleanFlag(getOrangeConfig("hema_common", "usePayVerify", "true"));
    }

    public static String getUserServiceUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("50938a53", new Object[0]);
        }
        // The service and privacy URLs fall back to string resources, so their defaults follow the
        // app's resources and the current configuration's locale.
        return getMineConfig("about_service_url", getResString(R.string.hippo_user_service_agreement_url));
    }

    public static String getPrivacyAgreementUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("d71944f2", new Object[0]);
        }
        return getMineConfig("about_privacy_url", getResString(R.string.hippo_privacy_agreement_url));
    }

    public static String getPhotoIdInfoUrl() {
        IpChange ipChange = $ipChange;
        // Same inverted structure as getOrderAftermarketUrl: the environment only picks the
        // default for about_photo_id_info_url.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String url;
            switch (Env.getEnv()) {
                case DAILY:
                case PREPARE:
                    url = getMineConfig("about_photo_id_info_url", "https://pages-pre.grocery.example/app/ha/app-landing/certificate-txd.html");
                    break;
                default:
                    url = getMineConfig("about_photo_id_info_url", "https://pages.grocery.example/app/ha/app-landing/certificate-txd.html");
                    break;
            }
            return url;

        }
        return (String) ipChange.ipc$dispatch("5d9eff91", new Object[0]);
    }

    public static boolean isOtherSettingEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("5dd2874", new Object[0])).booleanValue();
        }
        // Passes null as the default; when that default comes back, parseBoolean(null) gives
        // false, so the setting is off unless the stored text is true.
        return Boolean.parseBoolean(getMineConfig("mine_other_setting_enable", null));
    }

    private static String getMineConfig(String key, String defValue) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{key, defValue});
        }
        // Fixes the group to hippo_android_mine, so every getter that goes through this method
        // shares that group.
        return getOrangeConfig("hippo_android_mine", key, defValue);
    }

    private static String getOrangeConfig(String group, String key, String defValue) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("457cf91a", new Object[]{group, key, defValue});
        }
        try {
            // An Exception from getInstance() or getConfig() is caught and turned into defValue,
            // so callers on this path get the default instead of that failure.
            return OrangeConfig.getInstance().getConfig(group, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static AccountDeleteTipText getAccountDeleteTip(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AccountDeleteTipText) ipChange.ipc$dispatch("b01a0fc1", new Object[]{});
        }
        // Calls OrangeConfig directly instead of getOrangeConfig, so an exception from the lookup
        // itself is not caught here; only the JSON parse below is guarded.
        String config = OrangeConfig.getInstance().getConfig("hema_login", "account_del_confirm_again_tip",
                "{\"text\":\"请谨慎操作，注销后禾木到家将无法继续为您提供服务，支持该账户登录的多项禾木平台产品/服务（如禾木、禾木优选、禾木折扣等）也将无法使用\",\"text_color\":\"#333333\",\"text_size\":\"15\",\"bold_style\":\"false\",\"line_spacing_multiplier\":\"1.25\",\"gravity\":\"17\"}");
        try {
            // Parses one JSON object into AccountDeleteTipText; the default carries text,
            // text_color, text_size, bold_style, line_spacing_multiplier and gravity, all as
            // strings.
            return JSON.parseObject(config, AccountDeleteTipText.class);
        } catch (Throwable throwable) {
            // Any Throwable from parsing, such as malformed JSON coming from config, falls back to
            // the built-in literal, which is the same one used as the lookup default.
            return JSON.parseObject("{\"text\":\"请谨慎操作，注销后禾木到家将无法继续为您提供服务，支持该账户登录的多项禾木平台产品/服务（如禾木、禾木优选、禾木折扣等）也将无法使用\",\"text_color\":\"#333333\",\"text_size\":\"15\",\"bold_style\":\"false\",\"line_spacing_multiplier\":\"1.25\",\"gravity\":\"17\"}", AccountDeleteTipText.class);
        }
    }

    public static List<AccountDeleteTipText> getAccountDeleteTips(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List<AccountDeleteTipText>) ipChange.ipc$dispatch("6ec86895", new Object[]{});
        }
        // The default is a JSON array of three tip blocks; each one also carries bottom_margin,
        // and only the second sets bold_style to true.
        String config = OrangeConfig.getInstance().getConfig("hema_login", "account_del_confirm_tip",
                "[{\"text\":\"重要提醒：\n禾木平台账户注销不影响淘宝账号/支付宝账号正常访问淘宝/支付宝，但注销成功后禾木到家将无法继续为您提供服务，支持禾木平台账户登录的多项产品/服务将无法使用此账户（如禾木、禾木优选、禾木折扣等），也无法找回此账户相关的任何内容或信息，包括但不限于：\",\"text_color\":\"#333333\",\"text_size\":\"14\",\"bold_style\":\"false\",\"line_spacing_multiplier\":\"1.0\",\"bottom_margin\":\"12\",\"gravity\":\"8388611\"},{\"text\":\"1. 账号信息、订单信息、交易记录；\n2. 禾木X会员身份及会员权益；\n3. 企业商城账户。\",\"text_color\":\"#333333\",\"text_size\":\"14\",\"bold_style\":\"true\",\"line_spacing_multiplier\":\"1.0\",\"bottom_margin\":\"15\",\"gravity\":\"8388611\"},{\"text\":\"为保障您的权益，请再次确认：\n1. 请确保您的账号内的红包卡券、禾花、积分、消费金、礼品卡余额等均已使用完毕，服务注销后相关资产和虚拟权益等视为自动放弃，将被清空且无法恢复；\n2. 请确保您的账号没有未完成的订单和服务。账号注销后因历史交易可能产生的退换货、维权相关的资金退回等权益将视作自动放弃。\",\"text_color\":\"#333333\",\"text_size\":\"14\",\"bold_style\":\"false\",\"line_spacing_multiplier\":\"1.2\",\"bottom_margin\":\"20\",\"gravity\":\"8388611\"}]");
        try {
            // parseArray keeps array order, so the order of elements in the config is the order of
            // the returned list.
            return JSON.parseArray(config, AccountDeleteTipText.class);
        } catch (Throwable throwable) {
            // On any parse failure the same three-entry default array is parsed instead.
            return JSON.parseArray("[{\"text\":\"重要提醒：\n禾木平台账户注销不影响淘宝账号/支付宝账号正常访问淘宝/支付宝，但注销成功后禾木到家将无法继续为您提供服务，支持禾木平台账户登录的多项产品/服务将无法使用此账户（如禾木、禾木优选、禾木折扣等），也无法找回此账户相关的任何内容或信息，包括但不限于：\",\"text_color\":\"#333333\",\"text_size\":\"14\",\"bold_style\":\"false\",\"line_spacing_multiplier\":\"1.0\",\"bottom_margin\":\"12\",\"gravity\":\"8388611\"},{\"text\":\"1. 账号信息、订单信息、交易记录；\n2. 禾木X会员身份及会员权益；\n3. 企业商城账户。\",\"text_color\":\"#333333\",\"text_size\":\"14\",\"bold_style\":\"true\",\"line_spacing_multiplier\":\"1.0\",\"bottom_margin\":\"15\",\"gravity\":\"8388611\"},{\"text\":\"为保障您的权益，请再次确认：\n1. 请确保您的账号内的红包卡券、禾花、积分、消费金、礼品卡余额等均已使用完毕，服务注销后相关资产和虚拟权益等视为自动放弃，将被清空且无法恢复；\n2. 请确保您的账号没有未完成的订单和服务。账号注销后因历史交易可能产生的退换货、维权相关的资金退回等权益将视作自动放弃。\",\"text_color\":\"#333333\",\"text_size\":\"14\",\"bold_style\":\"false\",\"line_spacing_multiplier\":\"1.2\",\"bottom_margin\":\"20\",\"gravity\":\"8388611\"}]", AccountDeleteTipText.class);
        }
    }
    public static String getEnterpriseProcurementTermsUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("77b5ea0d", new Object[0]);
        }

        // This and the getters below call ConfigCenter.getConfig with the hippo_android_mine group
        // and a fixed default, without getOrangeConfig's exception handling or an Env switch.
        return ConfigCenter.getConfig("hippo_android_mine","mine_page_enterprise_procurement_terms","https://survey.grocery.example/apps/zhiliao/cXmGY4Qrr");
    }

    public static String getPrivacySettingUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("fe3ba4ac", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_page_privacy_setting","https://pages.grocery.example/app/msd/m-privacy-center/index.html");
    }

    public static String getPrivacySharedTermsUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("84c15f4b", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_page_privacy_shared_terms_v2","https://terms.grocery.example/legal-agreement/terms/privacy_description_of_sharing/20260813112603579/20260813112603579.html");
    }

    public static String getPrivacyCollectedTermsUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b4719ea", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_page_privacy_collected_terms_v2","https://pages.grocery.example/app/msd/m-privacy-center/index.html#/pinfolist/home?fromSource=hm");
    }

    public static String getAccountDeleteProtocolUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("91ccd489", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_account_delete_protocol_url","https://terms.grocery.example/legal-agreement/terms/c_platform_service_agreement/20260813184350248/20260813184350248.html");
    }

    public static String getBotBackupUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("18528f28", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_me_bot_backup_url","https://assistant.grocery.example/intl/index.htm?from=YOUR_BOT_SOURCE_ID&attemptquery=attemptquery");
    }

    public static String getLogoutTip() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("9ed849c7", new Object[0]);
        }

        // Returns the confirmation prompt text itself, not a URL.
        return ConfigCenter.getConfig("hippo_android_mine","logout_tip","确定退出当前登录账号吗？");
    }

    public static String getCustomerServicePhone() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("255e0466", new Object[0]);
        }

        // Returns the phone number as a string, with a fixed string passed as the default.
        return ConfigCenter.getConfig("hippo_android_mine","customer_service_phone_num","000000");
    }

    public static String getPendingEvaluationUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("abe3bf05", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_pending_evaluation_portal","https://h5.grocery.example/evaluation/center?tabIndex=0");
    }

    public static String getInfoDownloadUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("326979a4", new Object[0]);
        }

        return ConfigCenter.getConfig("hippo_android_mine","mine_info_download_url","https://pages.grocery.example/app/wdk-mobile/compliance/home.html");
    }
    public static boolean isEnterpriseEntranceEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6945a01", new Object[0])).booleanValue();
        }
        // Defaults to "true", so the entrance stays on unless the configured text is anything
        // other than true, for example "False" or "off".
        return parseBooleanFlag(getOrangeConfig("hippo_android_mine", "enable_enterprise_entrance", "true"));
    }
    public static boolean shouldGuidePushNotification() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("6a27182", new Object[0])).booleanValue();
        }
        // Same pattern as isEnterpriseEntranceEnabled under key shall_guide_push_notification: on
        // by default, and off for any configured text other than true in some letter case.
        return parseBooleanFlag(getOrangeConfig("hippo_android_mine", "shall_guide_push_notification", "true"));
    }
}
