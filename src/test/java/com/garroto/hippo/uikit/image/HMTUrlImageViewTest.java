/*
 * Checks that an HMTUrlImageView's success listener is not called when a URL is set and the
 * placeholder shows, and is called once, with the same bitmap, when setImageBitmap delivers the
 * picture.
 */
package com.garroto.hippo.uikit.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hema.location.ImageSuccessEvent;

/** When the success listener hears of a picture. */
@RunWith(RobolectricTestRunner.class)
public class HMTUrlImageViewTest {

    @Test
    public void listenerHearsTheLoadedPictureNotThePlaceholder() {
        HMTUrlImageView view = new HMTUrlImageView(RuntimeEnvironment.getApplication());
        // A placeholder is set so the view has something to show before the picture arrives; no
        // event may come from it.
        view.setPlaceHoldImageResId(android.R.drawable.ic_delete);
        final List<ImageSuccessEvent> events = new ArrayList<>();
        view.succListener(event -> events.add(event));

        view.setImageUrl("https://img.example/a.png");
        assertEquals(0, events.size());
        // A tiny 4x2 bitmap is enough, since the assertion only checks that the event's drawable
        // holds this same bitmap.
        Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(picture); // the loader sets the picture once it arrives

        assertEquals(1, events.size());
        assertSame(picture, events.get(0).getDrawable().getBitmap());
    }
}
