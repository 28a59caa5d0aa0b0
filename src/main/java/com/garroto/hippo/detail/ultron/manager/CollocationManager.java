package com.garroto.hippo.detail.ultron.manager;

import android.view.View;

import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.fragment.search.BooleanCallback;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.detail.ultron.UltronContext;

import hema.location.DetailPresenter;
import hema.location.UltronData;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adds the detail page's item to the cart through the cart provider, and tells the page's cart
 * listener when the request starts and how it ended (the page animates its cart anchor from that).
 */
public class CollocationManager {
    private final UltronContext host;
    private CollocationListener cartListener;

    /** Hears an add to cart start and end. */
    public interface CollocationListener {
        void onCartStart();

        void onCartResult(CartRequestStatus status, MtopResponse response);
    }

    public CollocationManager(UltronContext host) {
        this.host = host;
    }

    public void setCartListener(CollocationListener listener) {
        this.cartListener = listener;
    }

    /**
     * Adds data's item; a silent add tells no listener. The provider adds one piece per request, so
     * quantity is not sent.
     */
    public void addToCart(View view, int sourceType, UltronData data, DetailPresenter presenter, int quantity,
                          boolean animate, boolean fromDialog, final boolean silent, final BooleanCallback callback) {
        ICartProvider provider = com.ali.adapt.api.a_2.a().a(ICartProvider.class);
        if (provider == null || data == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (!silent && cartListener != null) {
            cartListener.onCartStart();
        }
        provider.addToCart(host.getContext(), "Page_Detail", String.valueOf(data.itemId),
                null, new CartRequestCallback() {
                    @Override
                    public void onSuccess(CartRequestStatus status, MtopResponse response) {
                        if (!silent && cartListener != null) {
                            cartListener.onCartResult(status, response);
                        }
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(CartRequestStatus status, MtopResponse response) {
                        if (!silent && cartListener != null) {
                            cartListener.onCartResult(status, response);
                        }
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }
}
