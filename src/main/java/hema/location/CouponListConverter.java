/*
 * Turns a marketing coupon resource into the list a coupon popup shows. It copies the title, the
 * link and each coupon's name and threshold, and formats the amount as a two-decimal yuan string.
 */
package hema.location;

import com.garroto.hippo.growth.model.CouponListModel;
import com.garroto.hippo.growth.model.MarketingCouponListModel;

import java.util.ArrayList;
import java.util.Locale;

/** The server's coupon resource to the list a coupon popup shows (amounts in yuan). */
public final class CouponListConverter {

    private CouponListConverter() {
    }

    public static CouponListModel convert(MarketingCouponListModel source) {
        CouponListModel list = new CouponListModel();
        // The list is made before the null check, so callers always get a non-null coupons list,
        // which is empty for a null source.
        list.coupons = new ArrayList<>();
        if (source == null) {
            return list;
        }
        list.title = source.title;
        list.actUrl = source.actUrl;
        if (source.coupons != null) {
            for (MarketingCouponListModel.Coupon coupon : source.coupons) {
                // Null entries are skipped, so the result can be shorter than the source.
                if (coupon == null) {
                    continue;
                }
                CouponListModel.CouponItem item = new CouponListModel.CouponItem();
                item.name = coupon.couponName;
                // Divides the amount by 100: 1250 becomes "12.50". Locale.ROOT keeps a dot as the
                // decimal mark on any device locale.
                item.amount = String.format(Locale.ROOT, "%.2f", coupon.amount / 100.0);
                item.condition = coupon.threshold;
                list.coupons.add(item);
            }
        }
        return list;
    }
}
