package hema.location;

import android.content.Context;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/** A picture label of a tag row: the picture at its address, its height the given size. */
public class ImageTag extends TUrlImageView implements Label {
    private final int size;

    public ImageTag(Context context, String url, int size) {
        super(context);
        this.size = size;
        setAdjustViewBounds(true);
        setImageUrl(url);
    }

    public int getSize() {
        return size;
    }
}
