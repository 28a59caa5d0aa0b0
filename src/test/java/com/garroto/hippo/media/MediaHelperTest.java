/*
 * Tests that a picked item whose content type is video reaches onVideosPicked, by handing a result
 * straight to the helper's fragment.
 */
package com.garroto.hippo.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import hema.location.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Uses a plain Application so that only the content resolver and AppContextHolder set up below are
 * in play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaHelperTest {

    @Test
    public void pickedVideoGoesToOnVideosPicked() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The registered provider reports every URI under "media.test" as video/mp4; that type is
        // what the pick is expected to follow.
        ShadowContentResolver.registerProviderInternal("media.test", new FileProvider() {
            @Override
            public String getType(Uri uri) {
                return "video/mp4";
            }
        });
        Uri uri = Uri.parse("content://media.test/clip.mp4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the URI three bytes of readable content, so that opening a stream on it succeeds.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Records each callback in the order it arrives, so the final check also catches extra or
        // mixed calls.
        List<String> got = new ArrayList<>();
        new MediaHelper(activity).pick(new MediaConfig(MediaConfig.Type.POP_ALBUM_OR_CAMERA), new MediaCallback() {
            @Override
            public void onImagesPicked(List<ImageInfo> images) {
                got.add("images " + images.size());
            }

            @Override
            public void onVideosPicked(List<VideoInfo> videos) {
                got.add("videos " + videos.size());
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        });
        // pick() is expected to add a fragment under FRAGMENT_TAG. The test delivers the result to
        // that fragment directly with REQUEST_PICK and RESULT_OK instead of going through a real
        // picker.
        activity.getFragmentManager().findFragmentByTag(MediaHelper.FRAGMENT_TAG).onActivityResult(MediaHelper.REQUEST_PICK,
                Activity.RESULT_OK, new Intent().setData(uri));
        // Exactly one call is expected: onVideosPicked with one item. No image callback and no
        // cancel may be recorded.
        assertEquals("[videos 1]", got.toString());
    }
}
