/*
 * Receives the picker outcome: selected media plus the original-quality flag, or a cancel.
 */
package hema.location;

import com.garroto.hippo.media.album.entity.MediaData;

import java.util.ArrayList;

public interface SelectCallback {

    void onResult(ArrayList<MediaData> result, boolean isOriginal);


    void onCancel();

}
