package com.garroto.hippo.growth;

import com.garroto.hippo.base.IModuleProvider;
import android.view.View;

/**
 * 增长模块的浮层服务：按 GrowthConfig 在当前页面上显示浮层视图（弹窗、悬浮条、气泡），以及关掉它。
 * 调用方沿用了多种方法名，都落到 show / dismiss。
 */
public interface IGrowthProvider extends IModuleProvider {

    /** The shown overlay's handle, or null when it was not shown. */
    FloatingViewHandle show(View view, GrowthConfig config);

    void dismiss(View view);

    default void showPopup(View view, GrowthConfig config) {
        show(view, config);
    }

    default void showFloatingView(View view, GrowthConfig config) {
        show(view, config);
    }

    default void addView(View view, GrowthConfig config) {
        show(view, config);
    }

    default void addFloatView(View view, GrowthConfig config) {
        show(view, config);
    }

    default void hide(View view) {
        dismiss(view);
    }

    default void dismissPopup(View view) {
        dismiss(view);
    }

    default void dismissFloatingView(View view) {
        dismiss(view);
    }

    default void removeView(View view) {
        dismiss(view);
    }

    default void removeFloatView(View view) {
        dismiss(view);
    }

    /** The add-on order ended: its floating badge leaves the growth layer. */
    default void onAdditionalOrderQuit(View view) {
        dismiss(view);
    }

    /** 阴影容器的大小或内容变了，重新摆放 */
    void updateShadowLayout(View shadowLayout);
}
