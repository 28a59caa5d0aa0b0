package hema.location;

/** A coupon popup's buttons: "btn" takes the coupons, "close" closes it. */
public interface PopButtonListener {
    void onButtonClick(String id);
}
