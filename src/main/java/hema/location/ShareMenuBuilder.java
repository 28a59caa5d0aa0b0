/*
 * Turns a share request into the list of menu items shown to the user. buildMenu starts from
 * shareOptions.platforms and adds FACE_TO_FACE, PLAYBILL and SAVE when the share params call for
 * them; it drops SAVE when there is no valid login. It then filters names with isSupported and
 * gives each item a label, an icon and an enable flag from isEnabled, sending the result through
 * onItems. Registered providers are then asked for extra items, and each answer is delivered
 * separately through onMoreItems on a posted task. The static helpers map platforms and media
 * types to channel labels and show the tip for a disabled item, using the same
 * disable-before-offline precedence as isEnabled.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.share.ResultCallback;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.impl.ushare.platforms.base.HMShareObject;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.garroto.hippo.share.utils.AppInstallUtils;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuBuilder {

    public static transient volatile IpChange $ipChange;
    /**
     * When non-null, cancelPending posts this task and then clears it.
     */
    private NamedTask pendingTask;
    /**
     * Filled by addProvider and asked in insertion order during buildMenu; a provider added twice
     * is kept twice and asked twice.
     */
    private List<ItemProvider> providers = new ArrayList();

    public interface ItemProvider {
        void provide(Context context, ShareParams shareParams, ShareOptions shareOptions, DataCallback<List<PlatformItem>> dataCallback);
    }

    private ShareMenuBuilder() {
    }

    /**
     * Each call returns a fresh builder with an empty provider list.
     */
    public static ShareMenuBuilder create() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new ShareMenuBuilder() : (ShareMenuBuilder) ipChange.ipc$dispatch("a6fe96db", new Object[0]);
    }

    public void addProvider(ItemProvider itemProvider) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.providers.add(itemProvider);
        } else {
            ipChange.ipc$dispatch("fdb5c38", new Object[]{this, itemProvider});
        }
    }

    /**
     * The caller's callback may get onItems once, then one onMoreItems for each provider that
     * answers, or a single onFailure when there are no items and no providers.
     */
    public void buildMenu(final Context context, final ShareParams shareParams, ShareOptions shareOptions, final ResultCallback<List<PlatformItem>> callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // list is shareOptions.platforms itself, so the names added or removed below also
            // change the caller's options object.
            List<IPlatform.Name> list = shareOptions.platforms;
            if (!TextUtils.isEmpty(shareParams.getFaceToFaceTemplateId()) && !list.contains(IPlatform.Name.FACE_TO_FACE)) {
                list.add(IPlatform.Name.FACE_TO_FACE);
            }
            final List<PlatformItem> items = new ArrayList<>();
            Integer[] offLinePlatforms = ShareConfig.getOffLinePlatforms();
            Integer[] disableTargets = shareParams.disableTargets;
            // PLAYBILL is added only when it is not hidden, a composition poster exists, both
            // template ids are non-empty and a payload is present; all five checks must hold.
            if (!shareOptions.hidePlaybill && shareParams.hasCompositionPoster && !list.contains(IPlatform.Name.PLAYBILL) && !TextUtils.isEmpty(shareParams.getPreTemplateId()) && !TextUtils.isEmpty(shareParams.getDetailTemplateId()) && shareParams.getPayloadDto() != null) {
                list.add(IPlatform.Name.PLAYBILL);
            }
            // A true isContainPlayBill set by the caller is kept even if PLAYBILL is absent;
            // otherwise it mirrors whether PLAYBILL is in the list.
            if (!shareParams.isContainPlayBill) {
                shareParams.isContainPlayBill = list.contains(IPlatform.Name.PLAYBILL);
            }
            // A playbill can be saved as an image
            if (shareParams.isContainPlayBill && !list.contains(IPlatform.Name.SAVE)) {
                list.add(IPlatform.Name.SAVE);
            }
            // Without a valid session, SAVE is removed even if the caller listed it, and
            // isContainPlayBill is reset to false.
            if (!HMLogin.isSessionValid()) {
                list.remove(IPlatform.Name.SAVE);
                shareParams.isContainPlayBill = false;
            }
            if (CollectionUtils.isNotEmpty(list)) {
                items.clear();
                for (IPlatform.Name name : list) {
                    // isSupported filters first. PLAYBILL returns false there, so it never becomes
                    // an item, though it may already have pulled in SAVE.
                    if (isSupported(name, shareParams)) {
                        PlatformItem platformItem = new PlatformItem();
                        platformItem.pName = name;
                        if (name == IPlatform.Name.WEIXIN) {
                            // enable combines the install state with the offline and disable lists
                            // through isEnabled. A disabled item is still added to the menu, only
                            // marked as not enabled.
                            platformItem.enable = isEnabled(AppInstallUtils.isWeixinInstalled(context), offLinePlatforms, disableTargets, IPlatform.Name.WEIXIN);
                            platformItem.name = context.getString(R.string.share_platform_name_wechat);
                            platformItem.setIconUrl("https://img.example/share/icon_wechat.webp");
                        } else if (name == IPlatform.Name.WEIXIN_CIRCLE) {
                            platformItem.enable = isEnabled(AppInstallUtils.isWeixinInstalled(context), offLinePlatforms, disableTargets, IPlatform.Name.WEIXIN_CIRCLE);
                            platformItem.name = context.getString(R.string.share_platform_name_moments);
                            platformItem.setIconUrl("https://img.example/share/icon_moments.webp");
                        } else if (name == IPlatform.Name.TAO_CODE) {
                            platformItem.enable = isEnabled(true, offLinePlatforms, disableTargets, IPlatform.Name.TAO_CODE);
                            platformItem.name = context.getString(R.string.share_platform_name_hecode);
                            platformItem.setIconUrl("https://img.example/share/icon_code.png");
                        } else if (name == IPlatform.Name.QR_CODE) {
                            platformItem.enable = isEnabled(true, offLinePlatforms, disableTargets, IPlatform.Name.QR_CODE);
                            platformItem.name = context.getString(R.string.share_platform_name_qrcode);
                            platformItem.setIconUrl("https://img.example/share/icon_qrcode.webp");
                        } else if (name == IPlatform.Name.SAVE) {
                            platformItem.enable = isEnabled(true, offLinePlatforms, disableTargets, IPlatform.Name.SAVE);
                            platformItem.name = context.getString(R.string.share_platform_name_save);
                            platformItem.setIconUrl("https://img.example/share/icon_save.png");
                        } else if (name == IPlatform.Name.FACE_TO_FACE) {
                            platformItem.enable = isEnabled(true, offLinePlatforms, disableTargets, IPlatform.Name.FACE_TO_FACE);
                            platformItem.name = context.getString(R.string.face_to_face);
                            platformItem.setIconUrl("https://img.example/share/icon_qrcode.webp");
                        } else if (name == IPlatform.Name.COPYLINK) {
                            // COPYLINK without a copyLink string is skipped entirely. Otherwise
                            // the item is rebuilt from a new PlatformItem, so every field, pName
                            // included, is set again here.
                            if (TextUtils.isEmpty(shareParams.copyLink)) {
                                continue;
                            } else {
                                platformItem = new PlatformItem();
                                platformItem.enable = isEnabled(true, offLinePlatforms, disableTargets, IPlatform.Name.COPYLINK);
                                platformItem.name = context.getString(R.string.share_platform_name_copy_link);
                                platformItem.setIconUrl("https://img.example/share/icon_copy_link.webp");
                                platformItem.pName = IPlatform.Name.COPYLINK;
                            }
                        }
                        // A name that passes isSupported but matches no branch, such as CUSTOM, is
                        // added with only pName set.
                        items.add(platformItem);
                    }
                }
            }
            // The base items are sent in a single onItems call, and only when there is at least
            // one.
            if (!CollectionUtils.isEmpty(items)) {
                callback.onItems(items);
            }
            // Providers deliver their extra items asynchronously
            if (this.providers.size() != 0) {
                for (ItemProvider itemProvider : this.providers) {
                    // Each provider gets its own list, so one provider's items never appear in
                    // another provider's onMoreItems call.
                    final List<PlatformItem> extraItems = new ArrayList<>();
                    itemProvider.provide(context, shareParams, shareOptions, new DataCallback<List<PlatformItem>>() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onSuccess(List<PlatformItem> providedItems) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                if (providedItems != null && providedItems.size() > 0) {
                                    for (PlatformItem extraItem : providedItems) {
                                        extraItems.add(extraItem);
                                    }
                                }
                                // onMoreItems is posted as a task rather than called here. It
                                // still runs when the provider returned null or an empty list, and
                                // then receives an empty list.
                                TaskExecutor.postTaskImmediate(new NamedTask("get_conversation_list_success") {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange3 = $ipChange;
                                        if (ipChange3 == null || !(ipChange3 instanceof IpChange)) {
                                            callback.onMoreItems(extraItems);
                                        } else {
                                            ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                                        }
                                    }

                                    public static Object ipc$super(NamedTask task, String str, Object... objArr) throws InstantReloadException {
                                        str.hashCode();
                                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                                                str, Integer.valueOf(str.hashCode()), "hm/ecj$1$1"));
                                    }
                                });
                                return;
                            }
                            ipChange2.ipc$dispatch("c7052959", new Object[]{this, providedItems});
                        }

                        @Override
                        public void onError(String error) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                // Provider errors are dropped, so the callback hears nothing from
                                // that provider.
                                return;
                            }
                            ipChange2.ipc$dispatch("3dd7e573", new Object[]{this, error});
                        }
                    });
                }
                return;
            }
            // Reached only when there are no providers; an empty item list then becomes onFailure
            // with a fixed message.
            if (CollectionUtils.isEmpty(items)) {
                callback.onFailure("没有可用的分享平台");
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("ff578c4d", new Object[]{this, context, shareParams, shareOptions, callback});
    }

    /**
     * Example: ordinal 2 with disableTargets [2] gives false. With disableTargets an empty array,
     * the offline list is skipped and the result is just available. With disableTargets null and
     * offline [2], the result is false.
     */
    private boolean isEnabled(boolean available, Integer[] offLinePlatforms, Integer[] disableTargets, IPlatform.Name name) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Explicit disable targets take precedence over the offline list
            if (disableTargets != null) {
                return !containsId(name.ordinal(), disableTargets) && available;
            }
            return !containsId(name.ordinal(), offLinePlatforms) && available;
        }
        return ((Boolean) ipChange.ipc$dispatch("fbe8a015", new Object[]{this, new Boolean(available), offLinePlatforms, disableTargets, name})).booleanValue();
    }

    /**
     * A linear scan that compares int values; a null or empty ids array gives false.
     */
    private boolean containsId(int id, Integer[] ids) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (ids != null && ids.length > 0) {
                for (Integer num : ids) {
                    if (id == num.intValue()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("646ba1e1", new Object[]{this, new Integer(id), ids})).booleanValue();
    }

    /**
     * Names not listed return false; TAO_CODE also needs a non-empty linkUrl, COPYLINK an item that is
     * not marked ifTmallItem in extContent.
     */
    public static boolean isSupported(IPlatform.Name name, ShareParams shareParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            switch (name) {
                case WEIXIN:
                case QR_CODE:
                case CUSTOM:
                case SAVE:
                case FACE_TO_FACE:
                    return true;
                case TAO_CODE:
                    return !TextUtils.isEmpty(shareParams.linkUrl);
                case COPYLINK:
                    JSONObject json = JSON.parseObject(shareParams.extContent);
                    // Only an ifTmallItem value equal to 1 hides COPYLINK; any other value, or no
                    // such key, allows it.
                    if (json != null && json.containsKey("ifTmallItem") && json.getInteger("ifTmallItem").intValue() == 1) {
                        return false;
                    }
                    return true;
                default:
                    break;
            }
            return false;
        } else {
            return ((Boolean) ipChange.ipc$dispatch("73db4332", new Object[]{name, shareParams})).booleanValue();
        }
    }

    /**
     * Posts the held task through TaskExecutor.postTask and drops the reference, so a second call
     * does nothing until a task is held again.
     */
    public void cancelPending() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            NamedTask namedTask = this.pendingTask;
            if (namedTask != null) {
                TaskExecutor.postTask(namedTask);
                this.pendingTask = null;
            }
        } else {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        }
    }

    /**
     * Maps by enum position, not by name: ordinal 0 gives wechat, 1 wechatstory, 3 copy, 4
     * password, 5 qr_code and 8 copyurl, while 2, 6, 7 and any other ordinal give other.
     * Reordering the enum constants changes these labels.
     */
    public static String getChannelName(IPlatform.Name name) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            int ordinal = name.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    return "wechatstory";
                }
                switch (ordinal) {
                    case 3:
                        return "copy";
                    case 4:
                        return "password";
                    case 5:
                        return "qr_code";
                    default:
                        switch (ordinal) {
                            case 8:
                                return "copyurl";
                            default:
                                return "other";
                        }
                }
            }
            return "wechat";
        }
        return (String) ipChange.ipc$dispatch("69625337", new Object[]{name});
    }

    public static String getItemChannelName(PlatformItem platformItem) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null item gives an empty label rather than other.
            if (platformItem == null) {
                return "";
            }
            return getChannelName(platformItem.pName);
        }
        return (String) ipChange.ipc$dispatch("641da5d7", new Object[]{platformItem});
    }

    public static String getMediaChannelName(HMShareObject.MediaType mediaType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // TAO_CODE and TEXT share the password label, SHORT_URL gives shorturl, and any other
            // type gets H5.
            switch (mediaType) {
                case TAO_CODE:
                case TEXT:
                    return "password";
                case SHORT_URL:
                    return "shorturl";
                default:
                    return "H5";
            }
        }
        return (String) ipChange.ipc$dispatch("91b930d6", new Object[]{mediaType});
    }

    /**
     * Picks the tip with the same precedence as isEnabled. A non-null disableTargets decides
     * alone: a match shows disableTip, and no match shows no tip at all.
     */
    public static void showDisabledTip(PlatformItem platformItem, ShareParams shareParams) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (shareParams.disableTargets != null) {
                for (Integer num : shareParams.disableTargets) {
                    if (num.intValue() == platformItem.pName.ordinal()) {
                        DialogToast.show(shareParams.disableTip);
                        return;
                    }
                }
                return;
            }
            // The offline list is consulted only when disableTargets is null; a match shows the
            // configured offline toast.
            Integer[] offLinePlatforms = ShareConfig.getOffLinePlatforms();
            if (offLinePlatforms != null && offLinePlatforms.length > 0) {
                for (Integer offLineId : offLinePlatforms) {
                    if (offLineId.intValue() == platformItem.pName.ordinal()) {
                        DialogToast.show(ShareConfig.getOffLineToast());
                        return;
                    }
                }
            }
            // When neither list matched, the not-installed message is shown. WEIXIN_CIRCLE uses a
            // fixed app label in place of its own item name.
            if (platformItem.pName != null) {
                if (platformItem.pName == IPlatform.Name.WEIXIN_CIRCLE) {
                    DialogToast.show(AppContextHolder.getContext().getString(R.string.share_platform_not_installed, "微信"));
                } else {
                    DialogToast.show(AppContextHolder.getContext().getString(R.string.share_platform_not_installed, platformItem.name));
                }
            }
        } else {
            ipChange.ipc$dispatch("f4de8dce", new Object[]{platformItem, shareParams});
        }
    }
}
