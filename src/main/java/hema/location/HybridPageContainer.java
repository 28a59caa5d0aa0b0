/*
 * Adds load state, downgrade decisions, back handling, destroyed state and access to its fragment
 * and controller to the page view contract. It also redeclares updateTitle, refresh and
 * clearState, so one implementation satisfies both interfaces.
 */
package hema.location;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.hybrid.pha.controller.DowngradeType;

public interface HybridPageContainer extends HybridPageView {

    void setLoadState(int state, boolean success);

    @Override
    void updateTitle(String title, String iconUrl);

    /**
     * The host argument is a boxed Boolean, so callers may pass null.
     */
    boolean shouldDowngrade(@NonNull Uri uri, DowngradeType dt, Boolean host);

    @Override
    void refresh();

    @Override
    void clearState();

    void handleBack();

    boolean isDestroyed();

    Fragment getFragment();

    HybridPageController getHybridContainer();
}
