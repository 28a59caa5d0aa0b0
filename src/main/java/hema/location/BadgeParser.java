package hema.location;

import android.content.Context;

/** Makes a tag row's badges and picture labels from the colours and addresses of an answer. */
public interface BadgeParser {
    Badge createBadge(Context context, CharSequence text, String textColor, String borderColor, String bgColor);

    Label createLabel(Context context, String url, int size);
}
