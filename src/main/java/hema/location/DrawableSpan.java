package hema.location;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** A picture in a line of text (at the bounds its drawable is given), on the text's baseline. */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }
}
