package hema.location;

import com.garroto.hippo.Cart2Fragment;
import com.garroto.hippo.base.login.LoginListener;

/** After a sign-in started from the cart succeeds, the cart loads again. */
public class LoginRetryCallback implements LoginListener {
    private final Cart2Fragment fragment;

    public LoginRetryCallback(Cart2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        if (fragment.isAdded()) {
            fragment.refreshCart(false);
        }
    }
}
