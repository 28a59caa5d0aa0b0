package hm;

import android.text.SpannableStringBuilder;

/** The styled text of one block as it is rendered. */
public class MarkdownBuilder extends SpannableStringBuilder {
}
