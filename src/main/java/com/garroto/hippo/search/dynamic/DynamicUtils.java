package com.garroto.hippo.search.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.HMDXPresenter;

/**
 * Renders the search main page's scenes (hot words, history, background keywords) as DinamicX
 * cards of the page's presenter, one card a scene, chosen by the scene type.
 */
public class DynamicUtils {

    /** Words of the history card that fit on one line, and on two lines. */
    private static final int WORDS_PER_LINE = 4;

    /**
     * Appends a frame holding the scene's card to the container and returns the frame. A scene
     * type with no template leaves an empty frame.
     */
    public static View renderTemplate(ViewGroup container, HMDXPresenter presenter, JSONObject scene, String sceneType) {
        FrameLayout frame = new FrameLayout(container.getContext());
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View card = presenter.createView(HMDXPresenter.findTemplate(presenter.getBizType(), sceneType));
        if (card != null) {
            frame.addView(card);
            presenter.render(card, scene, 0, null, null);
        }
        return frame;
    }

    /**
     * The history card's folding: [0] the lines the words take, [1] how many words fit on two
     * lines.
     */
    public static int[] computeHistoryLines(JSONArray histories) {
        int count = histories == null ? 0 : histories.size();
        int lines = (count + WORDS_PER_LINE - 1) / WORDS_PER_LINE;
        return new int[]{lines, Math.min(count, WORDS_PER_LINE * 2)};
    }
}
