/*
 * View-side contract for a compose panel. It exposes the host Activity and state queries (showing,
 * interactive, has content), and takes commands to show response data, switch loading or error
 * states, refresh, dismiss, and record exchange tracking events.
 */
package hema.location;

import android.app.Activity;

import com.garroto.hippo.makeup.companel.model.ComposePanelResponse;
import com.garroto.hippo.makeup.utils.ExchangeTrackType;

import java.util.Map;

public interface ComposePanelView {
    Activity getHostActivity();
    void trackExchange(ExchangeTrackType type, String name, String value, Map<String, String> param);
    boolean isShowing();
    boolean isInteractive();
    void showComposePanel(ComposePanelResponse data);
    void setLoading(boolean loading);
    void showError(boolean loading, String errorMsg);
    boolean hasContent();
    void refresh();
    void dismiss();
}
