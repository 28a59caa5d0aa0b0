/*
 * Contract for an owner of a page controller: access, active state, release, reload.
 */
package hema.location;

import com.garroto.hippo.hybrid.HybridPageController;

public interface PageHost {

    HybridPageController getContainer();

    boolean isActive();

    void release();

    void reload();

}
