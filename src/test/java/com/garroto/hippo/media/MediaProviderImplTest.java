/*
 * Tests that previewing a local picture opens the system viewer with a content URI that the viewer
 * is allowed to read.
 */
package com.garroto.hippo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The preview of a chosen picture in the system's viewer. */
@RunWith(RobolectricTestRunner.class)
public class MediaProviderImplTest {

    @Test
    public void aLocalPictureIsHandedToTheViewerAsAReadableContentUri() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(page.getCacheDir(), "chosen.jpg");
        // The file must exist, since the test builds it in the page's cache directory rather than
        // pointing at a made-up path.
        picture.createNewFile();

        // The second argument is null; only the absolute path of the picture is given.
        new MediaProviderImpl().openPicker(page, null, picture.getAbsolutePath());

        Intent viewer = shadowOf(page).getNextStartedActivity();
        // A content scheme means the path was handed over through a provider and not as a file
        // URI.
        assertEquals("content", viewer.getData().getScheme());
        // Checks the single read-grant bit within the intent's flags.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
