package hema.location;

import com.garroto.hippo.share.ui.core.PlatformItem;

/**
 * A page hosting the share channels: a tap on a channel (after its share record is sent) comes
 * back to it to share.
 */
public interface ShareHost {

    void onPlatformClick(PlatformItem item);
}
