/*
 * Shows a block's pictures in an upload row, lets the user drop some, and returns the remaining
 * paths when the done button is pressed. openPicker copies the caller's list into the intent;
 * onCreate copies it again into urls, which removals edit, and the done button sends urls back
 * under the same extra. The progress and failure marks come from ImageUploadManager's shared state
 * at the moment the page opens.
 */
package com.garroto.hippo.comment.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.uikit.uploader.HMImageUpProgressLayout;
import com.garroto.hippo.uikit.uploader.ImageUploadCallback;

import java.util.ArrayList;

/**
 * The review form's own picture page: shows the pictures of one review block, lets the user remove
 * some, and gives the list that is left back to the form (request 2025, extra "imageUrls").
 */
public class CommentImagePicker extends Activity {

    /**
     * Callers match this value in onActivityResult to recognise the returned list.
     */
    public static final int REQUEST_CODE = 2025;
    static final String EXTRA_URLS = "imageUrls";
    static final String EXTRA_MAX = "maxCount";
    static final String EXTRA_CID = "cid";

    private final ArrayList<String> urls = new ArrayList<>();

    public static void openPicker(Activity activity, ArrayList<String> imageUrls, String cid, int maxCount,
                                  TagCommentDynamicEntity entity) {
        Intent intent = new Intent(activity, CommentImagePicker.class);
        // A fresh list goes into the intent, so a null list opens an empty page and the caller's
        // own list is not edited here.
        intent.putStringArrayListExtra(EXTRA_URLS, imageUrls == null ? new ArrayList<>() : new ArrayList<>(imageUrls));
        intent.putExtra(EXTRA_CID, cid);
        intent.putExtra(EXTRA_MAX, maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (given != null) {
            urls.addAll(given);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        HMImageUpProgressLayout images = new HMImageUpProgressLayout(this);
        // the review form's limit for the block (its pictures when none is given)
        images.setMaxImageSize(getIntent().getIntExtra(EXTRA_MAX, urls.size()));
        images.setImage(ImageUploadManager.toImageList(urls));
        images.setImageCallback(new ImageUploadCallback() {
            @Override
            public void onChooseImage() {
            }

            @Override
            public void onError(int index, String url) {
            }

            @Override
            public void onPreviewImage(int index, String url) {
            }

            @Override
            public void onImageRemoved(String url) {
                // List.remove(Object) drops only the first equal path, so a path added twice keeps
                // one copy.
                urls.remove(url);
            }
        });
        root.addView(images, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            // Leaving with the back button instead ends with RESULT_CANCELED and no data, so only
            // this button hands back the edited list.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_URLS, urls));
            finish();
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
