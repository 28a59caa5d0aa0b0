/*
 * Builds tracking spm strings and page names for cart screens from fixed constants. For cart type
 * 1, the choice between two variants depends on whether the static bizCode equals "1"; every other
 * cart type uses the main cart values. buildSpm joins the shared prefix, the type's suffix and an
 * optional block and position, then lowercases the result.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 购物车 spm encoder
 */
public class CartSpm {

    public static transient volatile IpChange $ipChange;

    /**
     * Starts empty, so cart type 1 uses "Page_Dish" and ".10449718" unless this is set to "1".
     */
    private static String bizCode = "";

    public static String buildSpm(String block, String spm, int cartType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("2f592e79", new Object[]{block, spm, new Integer(cartType)});
        }
        StringBuilder spmBuilder = new StringBuilder();
        // Example: block "Bar", spm "2" and cartType 0 give "a211289.8241374.bar.2".
        spmBuilder.append("a211289").append(getSpmSuffix(cartType));

        // An empty or null block drops spm as well. A non-empty block with a null spm appends the
        // text "null".
        if (!TextUtils.isEmpty(block)) {
            spmBuilder.append(".").append(block).append(".").append(spm);
        }

        // Lowercasing also changes the caller's block and spm text.
        return spmBuilder.toString().toLowerCase();
    }

    public static String getPageName(int cartType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9064aa65", new Object[]{new Integer(cartType)});
        }
        String pageName;
        if (cartType == 1) {
            // The same bizCode test as getSpmSuffix keeps the page name and the spm suffix
            // matched.
            if ("1".equals(bizCode)) {
                pageName = "robotcart";
            } else {
                pageName = "Page_Dish";
            }
        } else {
            pageName = "Page_Cart";
        }
        return pageName;
    }

    /**
     * 购物车的spm 默认值
     *
     * @param cartType 类型  0购物车 1点餐购物车
     */
    public static String getSpmSuffix(int cartType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("da9643a6", new Object[]{new Integer(cartType)});
        }
        String spmSuffix;

        // Any type other than 1, including unknown values, gets the main cart suffix.
        if (cartType == 1) {
            if ("1".equals(bizCode)) {
                spmSuffix = ".11144088";
            } else {
                spmSuffix = ".10449718";
            }
        } else {
            spmSuffix = ".8241374";
        }
        return spmSuffix;
    }

    public static String getOftenBuySpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
        }
        // Equals what buildSpm returns for block "newoftenbuy2", spm "1" and cart type 0.
        return "a211289.8241374.newoftenbuy2.1";
    }

    public static String getBottomBarExposeSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[0]);
        }
        // These mini cart values keep their mixed case because they do not go through buildSpm's
        // lowercasing.
        return "a211289.MiniCart.bottom_bar.1";
    }

    public static String getBottomBarClickSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[0]);
        }
        return "a211289.MiniCart.bottom_bar.click";
    }

    public static String getBottomBarGotoCartSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[0]);
        }
        return "a211289.MiniCart.bottom_bar.goto_cart";
    }

    public static String getCartPopCloseSpm() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[0]);
        }
        return "a211289.MiniCart.cart_pop.close";
    }
}
