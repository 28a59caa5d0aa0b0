package hema.location;

import com.garroto.hippo.CartPresenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart page's load states, told to its listeners (the loading dialog, the status view): a
 * load shown, a load ended, an answer that arrived and a failed load (shown as an error state).
 * While loading is disabled (after a change was drawn) no new page load is shown.
 */
public class CartLoader {
    private final CartPresenter presenter;
    private final List<CartLoadListener> listeners = new CopyOnWriteArrayList<>();
    private boolean loadEnabled = true;

    public CartLoader(CartPresenter presenter) {
        this.presenter = presenter;
    }

    public void addLoadListener(CartLoadListener listener) {
        listeners.add(listener);
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public void showLoading(int flag) {
        if (flag == 1 && !loadEnabled) {
            return;
        }
        for (CartLoadListener listener : listeners) {
            listener.onLoadStateChanged(presenter, presenter.getContext(), flag);
        }
    }

    public void hideLoading(int flag) {
        for (CartLoadListener listener : listeners) {
            listener.onLoadFinished(presenter, presenter.getContext(), flag);
        }
    }

    /** An answer arrived: a shown error state goes away. */
    public void onResponse(MtopResponse response) {
        for (CartLoadListener listener : listeners) {
            if (listener instanceof StatusController) {
                ((StatusController) listener).hide();
            }
        }
    }

    /** The load failed: the status view shows the error (network or the server's message). */
    public void showError(int flag, MtopResponse response) {
        for (CartLoadListener listener : listeners) {
            if (listener instanceof StatusController) {
                ((StatusController) listener).show(presenter, presenter.getContext(), StatusController.ERROR, response);
            }
        }
    }
}
