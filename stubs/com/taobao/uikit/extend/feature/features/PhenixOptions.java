// Stand-in for the image options handed to TUrlImageView: the bitmap processors (image loader's
// processor objects) kept with the view; the stand-in view draws the bitmap as loaded.
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {

    private Object[] bitmapProcessors = new Object[0];

    public PhenixOptions bitmapProcessors(Object[] processors) {
        this.bitmapProcessors = processors == null ? new Object[0] : processors;
        return this;
    }

    public Object[] getBitmapProcessors() {
        return bitmapProcessors;
    }
}
