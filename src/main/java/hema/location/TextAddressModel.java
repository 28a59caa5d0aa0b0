/*
 * Wraps a display CharSequence in a KAddressModel subtype so styled or plain text can stand where
 * address models are expected.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;

public class TextAddressModel extends KAddressModel {

    public CharSequence text;

    public TextAddressModel(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
