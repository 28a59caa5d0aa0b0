package hema.location;

/** The discount panel's coupon presenter, as its coupon view tells it whether the coupon can still be used. */
public interface CouponPresenter {
    void updateCouponAvailable(boolean available);
}
