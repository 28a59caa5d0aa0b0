package hema.location;

/** Hears the cart read in the background: its data context, or that the read failed. */
public interface CartDataCallback {
    void onSuccess(com.taobao.android.ultron.datamodel.imp.a_2 cartContext);

    void onFailure();
}
