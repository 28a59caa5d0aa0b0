/*
 * Linearly interpolates all four EditPosition fields so ValueAnimator can produce in-between
 * frames, handing back one shared result object.
 */
package hema.location;

import android.animation.TypeEvaluator;

public class EditPositionEvaluator implements TypeEvaluator {
    private EditPosition result;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (EditPosition) startValue, (EditPosition) endValue);
    }

    /**
     * Each field is old + (new - old) * fraction, so x going from 0 to 100 at fraction 0.25 gives
     * 25; the returned object is overwritten on the next call, so callers must copy any values
     * they keep.
     */
    public EditPosition interpolate(float fraction, EditPosition oldEP, EditPosition newEP) {
        float x = oldEP.x + (newEP.x - oldEP.x) * fraction;
        float y = oldEP.y + (newEP.y - oldEP.y) * fraction;
        float scale = oldEP.scale + (newEP.scale - oldEP.scale) * fraction;
        float rotate = oldEP.rotate + (newEP.rotate - oldEP.rotate) * fraction;
        // 复用同一个结果对象，避免动画每帧创建新实例
        if (result == null) {
            result = new EditPosition(x, y, scale, rotate);
        } else {
            result.setValues(x, y, scale, rotate);
        }
        return result;
    }
}
