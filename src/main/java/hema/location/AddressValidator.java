/*
 * Checks a delivery-address model field by field and returns a SwitchResult: (true, null, null) on
 * success, or the first failure's error code and user-facing message. validate chooses dock or
 * ordinary address rules from a DeliveryDockConfig, then checks the contact name and the phone;
 * each failure is built by buildFailure. Both methods first defer to $ipChange.ipc$dispatch when
 * that field is non-null, returning its result instead of running the local body.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AddressValidator - 纯字段校验
 */
public final class AddressValidator {
    public static transient volatile IpChange $ipChange;

    public static final AddressValidator INSTANCE;

    private AddressValidator() {
    }

    static {
        INSTANCE = new AddressValidator();
    }

    /**
     * 校验收货地址的地址、联系人与电话字段是否完整有效
     */
    @NotNull
    public final SwitchResult validate(@NotNull KAddressModel address, @Nullable DeliveryDockConfig deliveryDockConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (SwitchResult) ipChange.ipc$dispatch("3ac2301b", new Object[]{this, address, deliveryDockConfig});
        }
        // With null, the config is built from the address itself through
        // DockFlagFactory.fromAddress.
        DeliveryDockConfig config = deliveryDockConfig != null ? deliveryDockConfig : DeliveryDockConfig.DockFlagFactory.fromAddress(address);
        CharSequence addrDetail = address.getAddrDetail();
        // Checks stop at the first failure; in dock mode an empty detail reports DOCK_NOT_SELECTED
        // instead of ADDR_DETAIL_EMPTY.
        if (addrDetail == null || addrDetail.length() == 0) {
            if (config.isEnabled()) {
                return buildFailure("DOCK_NOT_SELECTED", "请选择自提店");
            }
            return buildFailure("ADDR_DETAIL_EMPTY", "请补充收货地址");
        }
        // Dock mode requires a dock id and ignores the address name; ordinary mode requires the
        // name instead.
        if (config.isEnabled()) {
            CharSequence deliveryDockId = address.getDeliveryDockId();
            if (deliveryDockId == null || deliveryDockId.length() == 0) {
                return buildFailure("DOCK_NOT_SELECTED", "请选择自提店");
            }
        } else {
            CharSequence addrName = address.getAddrName();
            if (addrName == null || addrName.length() == 0) {
                return buildFailure("ADDR_NAME_EMPTY", "请补充收货地址");
            }
        }
        String linkMan = address.getLinkMan();
        if (linkMan == null || linkMan.length() == 0) {
            return buildFailure("LINK_MAN_EMPTY", "联系人至少请输入1个字");
        }
        // The limit comes from config.getMaxItems(), compared against String.length() in UTF-16
        // units.
        if (linkMan.length() > config.getMaxItems()) {
            return buildFailure("LINK_MAN_TOO_LONG", "联系人至多输入25个字");
        }
        String linkPhone = address.getLinkPhone();
        if (linkPhone == null || linkPhone.length() == 0) {
            return buildFailure("LINK_PHONE_EMPTY", "请正确填写电话号码");
        }
        // The scan stops at the first non-digit, so "138-0000" breaks at index 3;
        // Character.isDigit also accepts non-ASCII digits.
        boolean isDigitsOnly = true;
        int i = 0;
        while (true) {
            if (i < linkPhone.length()) {
                if (Character.isDigit(linkPhone.charAt(i))) {
                    i++;
                } else {
                    isDigitsOnly = false;
                    break;
                }
            } else {
                break;
            }
        }
        // The minimum length is config.getTimeoutSeconds(); a too-short digits-only number fails
        // with the same code as one containing a non-digit.
        if (!isDigitsOnly || linkPhone.length() < config.getTimeoutSeconds()) {
            return buildFailure("LINK_PHONE_INVALID", "请填写正确电话号码");
        }
        return new SwitchResult(true, null, null);
    }

    private final SwitchResult buildFailure(String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (SwitchResult) ipChange.ipc$dispatch("2d3376c4", new Object[]{this, errorCode, errorMsg});
        }
        return new SwitchResult(false, errorCode, errorMsg);
    }
}
