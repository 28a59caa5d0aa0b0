/*
 * Declares one callback through which a view receives refreshed context and global data.
 */
package hema.location;

import com.garroto.hippo.detail.ultron.UltronContext;

/**
 * Data View
 */
public interface DataView {
    void refreshData(UltronContext context, GlobalData modelAdapter);
}
