package com.garroto.hippo.comment.utils;

/** Length of a review text as the form counts it: characters, not counting white space. */
public final class CommentTextUtils {

    private CommentTextUtils() {
    }

    public static int getCharCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                count++;
            }
            i += Character.charCount(codePoint);
        }
        return count;
    }

    public static int countChars(String text) {
        return getCharCount(text);
    }
}
