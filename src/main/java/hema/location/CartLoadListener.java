package hema.location;

import android.content.Context;

import com.garroto.hippo.CartPresenter;

/**
 * Hears the cart's loading: a load started (flag 1 the page, 2 a change, 3 the next page) and a
 * load ended.
 */
public interface CartLoadListener {
    void onLoadStateChanged(CartPresenter presenter, Context context, int flag);

    void onLoadFinished(CartPresenter presenter, Context context, int flag);
}
