// Stand-in for the image-view shape feature: the shape (0 rectangle, 1 rounded rectangle), corner
// radii and stroke kept for the TUrlImageView it is added to, which clips to the rounded outline.
package com.taobao.uikit.feature.features;

public class ImageShapeFeature {

    private int shape;
    private final float[] radii = new float[4];
    private boolean strokeEnabled;
    private int strokeColor;
    private float strokeWidth;

    public void a(int shape) {
        this.shape = shape;
    }

    public void a(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
    }

    public void a(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public void b(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void a(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getShape() {
        return shape;
    }

    /** The largest corner radius, used for the view's outline. */
    public float getCornerRadius() {
        float max = 0;
        for (float r : radii) {
            max = Math.max(max, r);
        }
        return max;
    }
}
