/*
 * Holds a mutable view transform made of an x/y offset, a scale factor and a rotation, which the
 * animator and evaluator read, interpolate and compare.
 */
package hema.location;

public class EditPosition {

    public float x;
    public float y;
    public float scale;
    public float rotate;

    public EditPosition(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    public void setValues(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * Scale is multiplied while the offsets are subtracted, and rotate is left as it is; for
     * example scale 2 and x 10 with a delta of scale 0.5 and x 3 give scale 1 and x 7.
     */
    public void applyDelta(EditPosition editPosition) {
        scale *= editPosition.scale;
        x -= editPosition.x;
        y -= editPosition.y;
    }

    public static boolean isRotateChanged(EditPosition oldEditPosition, EditPosition newEditPosition) {
        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0f apart from -0.0f.
        int change = Float.compare(oldEditPosition.rotate, newEditPosition.rotate);
        return change != 0;
    }

    @Override
    public String toString() {
        return "EditPosition{" +
            "x=" + x +
            ", y=" + y +
            ", scale=" + scale +
            ", rotate=" + rotate +
            '}';
    }

}
