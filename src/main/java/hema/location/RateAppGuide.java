/*
 * Decides whether and when to show an app-rating dialog for a rating config, keeping that decision
 * in static state. showRateDialog needs an OrderUltronDetailActivity, a non-null config and no
 * dialog already shown. While commentEnabled is false it parks the config in pendingConfig, and
 * setCommentEnabled(true) retries with the top activity. Once enabled, it reads per-ROM switches
 * from remote config and shows either the vendor dialog from the oppo entry or RateAppDialog from
 * the other entry. Each show sets dialogShown and its dismiss listener clears it, so
 * showRateDialog will not open a second dialog while one is up.
 */
package hema.location;

import android.content.Context;
import android.content.DialogInterface;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.order.detailUltron.OrderUltronDetailActivity;
import com.garroto.hippo.update.IUpdateProvider;

public class RateAppGuide {
    public static transient volatile IpChange $ipChange = null;
    /**
     * While false, showRateDialog parks configs in pendingConfig instead of showing them.
     */
    private static boolean commentEnabled = false;
    /**
     * True from show() until the dialog's dismiss listener resets it.
     */
    private static boolean dialogShown = false;
    /**
     * Newest config received while disabled; a later one overwrites it, and it is cleared after
     * each attempt made while enabled.
     */
    private static JSONObject pendingConfig;

    /**
     * Returns its argument so the call can also serve as an expression.
     */
    public static boolean setDialogShown(boolean shown) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            dialogShown = shown;
            return shown;
        }
        return ((Boolean) ipChange.ipc$dispatch("a9d6ac0f", new Object[]{new Boolean(shown)})).booleanValue();
    }

    public static void setCommentEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            commentEnabled = enabled;
            if (!enabled) {
                return;
            }
            // With no parked config this returns at the null check in showRateDialog. If the top
            // activity is not the order detail activity, nothing shows and pendingConfig is kept.
            showRateDialog(ActivityStack.getTopActivity(), pendingConfig);
            return;
        }
        ipChange.ipc$dispatch("a821d36c", new Object[]{new Boolean(enabled)});
    }

    public static void showRateDialog(Context context, JSONObject rateConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Checked before the context test, so a config that arrives while a dialog is up is
            // dropped, not parked.
            if (dialogShown) {
                return;
            }
            // A non-matching context or null config returns before parking, so such a call leaves
            // no config behind.
            if (!(context instanceof OrderUltronDetailActivity) || rateConfig == null) {
                return;
            }
            // Until the guide is enabled, the config is kept and shown later.
            if (!commentEnabled) {
                pendingConfig = rateConfig;
                return;
            }
            // Per-ROM switches from remote config, all enabled by default.
            JSONObject supportedRoms = JSONObject.parseObject(ConfigHelper.getConfig("hema_order", "support_comment_support_rom", "{\n                        \"support_comment_rom_oppo\": true,\n                        \"support_comment_rom_xiaomi\": true,\n                        \"support_comment_rom_huawei\": true,\n                        \"support_comment_rom_vivo\": true,\n                        \"support_comment_rom_redmi\": true,\n                        \"support_comment_rom_honor\": true\n                }"));
            // A null provider makes the isXiaomi clause below false.
            IUpdateProvider updateProvider = a_2.a().a(IUpdateProvider.class);
            // The oppo entry wins when its key and switch are present; otherwise control falls to
            // the else-if, which an isOppo device enters only if another ROM check is also true.
            // getBooleanValue returns false for a switch missing from the remote JSON.
            if (RomChecker.isOppo() && rateConfig.containsKey("oppo") && supportedRoms.getBooleanValue("support_comment_rom_oppo")) {
                AppMarketHelper.trackAlertExposure();
                showVendorDialog(context, rateConfig.getJSONObject("oppo"));
            } else if ((RomChecker.isXiaomi() && supportedRoms.getBooleanValue("support_comment_rom_xiaomi") && updateProvider != null
                    && !updateProvider.hasNewVersion() || RomChecker.isHuawei() && supportedRoms.getBooleanValue("support_comment_rom_huawei")
                    || RomChecker.isVivo() && supportedRoms.getBooleanValue("support_comment_rom_vivo")
                    || RomChecker.isRedmi() && supportedRoms.getBooleanValue("support_comment_rom_redmi")
                    || RomChecker.isHonor() && supportedRoms.getBooleanValue("support_comment_rom_honor")) && rateConfig.containsKey("other")) {
                // Because && binds tighter than ||, the update check applies only to the isXiaomi
                // clause. For example, an isXiaomi device with a new version pending shows nothing
                // unless another ROM check matches. The other key is required for every ROM in the
                // group.
                AppMarketHelper.trackAlertExposure();
                showCommentDialog(context, rateConfig.getJSONObject("other"));
            }
            // Cleared whether or not a dialog was shown, so setCommentEnabled does not retry a
            // config that matched no ROM.
            pendingConfig = null;
            return;
        }
        ipChange.ipc$dispatch("1cb6e290", new Object[]{context, rateConfig});
    }

    /**
     * Builds RateAppDialog from the config's title and content strings; a missing key gives null,
     * which hides that view. Back and outside touches do not close it, and dialogShown is set only
     * after show().
     */
    public static void showCommentDialog(Context context, JSONObject dialogConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            RateAppDialog dialog = new RateAppDialog(context).setTitle((CharSequence) dialogConfig.getString("title")).setContentText(dialogConfig.getString("content"));
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static transient volatile IpChange $ipChange = null;

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        RateAppGuide.setDialogShown(false);
                    } else {
                        ipChange2.ipc$dispatch("7c9109f4", new Object[]{this, dialogInterface});
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialogShown = true;
            return;
        }
        ipChange.ipc$dispatch("104666d1", new Object[]{context, dialogConfig});
    }

    /**
     * Same flow as showCommentDialog but with VendorRateDialog, which showRateDialog uses for the
     * oppo entry.
     */
    public static void showVendorDialog(Context context, JSONObject dialogConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            VendorRateDialog dialog = new VendorRateDialog(context).setTitle((CharSequence) dialogConfig.getString("title")).setContentText(dialogConfig.getString("content"));
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static transient volatile IpChange $ipChange = null;

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        RateAppGuide.setDialogShown(false);
                    } else {
                        ipChange2.ipc$dispatch("7c9109f4", new Object[]{this, dialogInterface});
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialogShown = true;
            return;
        }
        ipChange.ipc$dispatch("3d5eb12", new Object[]{context, dialogConfig});
    }
}
