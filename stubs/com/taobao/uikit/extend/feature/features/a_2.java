// Stand-in for the image library's load-option builder (a short obfuscated name in the SDK): keeps the
// options handed to TUrlImageView.setImageUrl; the stand-in view loads the picture as given.
package com.taobao.uikit.extend.feature.features;

public class a_2 {
    private int level;

    public a_2 b(int level) {
        this.level = level;
        return this;
    }
}
