/*
 * JSON-mapped styling for a product row's tag: container colors, an optional prefix picture, and
 * text with its own colors, all applied by SubmitInterceptItemAdapter.bindTag.
 */
package com.garroto.hippo.cart2.submitintercept;

import androidx.annotation.Keep;

@Keep
public class SubmitInterceptTag {
    public String bgColor;
    public String borderColor;
    public SubmitInterceptTagPrefix prefix;
    public String text;
    public String textBgColor;
    public String textColor;

    @Keep
    public static class SubmitInterceptTagPrefix {
        public String pic;
    }
}
