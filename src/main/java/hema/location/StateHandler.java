/*
 * Holds one state value that the show and hide calls move between the four constants. Errors and
 * empty answers also show a toast through the presenter's context.
 */
package hema.location;

import android.text.TextUtils;
import android.widget.Toast;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The load state of a trade page (loading, error, empty, shown) for a request type; an error
 * shows the server's message, an empty answer says so.
 */
public class StateHandler {
    public static final int STATE_SHOWN = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    private final ActionTarget presenter;
    private int state = STATE_SHOWN;

    public StateHandler(ActionTarget presenter) {
        this.presenter = presenter;
    }

    public int getState() {
        return state;
    }

    public void showLoading(int requestType) {
        state = STATE_LOADING;
    }

    /**
     * Only leaves LOADING, so an ERROR or EMPTY set while loading survives a later hideLoading.
     */
    public void hideLoading(int requestType) {
        if (state == STATE_LOADING) {
            state = STATE_SHOWN;
        }
    }

    public void showError(int requestType, MtopResponse response) {
        state = STATE_ERROR;
        // A null response or a blank message falls back to the generic network text.
        String message = response == null ? null : response.getRetMsg();
        toast(TextUtils.isEmpty(message) ? "Network error, please try again" : message);
    }

    public void showEmpty(int requestType, MtopResponse response) {
        state = STATE_EMPTY;
        toast("Nothing here yet");
    }

    private void toast(String text) {
        // Without a presenter or a context, the state still changes but no toast shows.
        if (presenter != null && presenter.getContext() != null) {
            Toast.makeText(presenter.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
