/*
 * Fills the root linear layout with one full-width image for each text-description entry that has
 * an image URL, rebuilding the children on every bind. The root is hidden when showStatus is 1.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detailmodel.module.TextDescBO;
import com.garroto.hippo.detailmodel.module.TextDescImageModule;

public class TextDescImageHolder extends ModuleHolder<TextDescImageModule> {

    public static final c creator = context -> new TextDescImageHolder(context);

    private TextDescImageHolder(ViewEngine context) {
        super(context);
        getUltronContext().register("native$textdescresourcemodule", this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_ultron_linearlayout;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void bindData(TextDescImageModule model, DetailData itemData) {
        // Any showStatus other than 1 keeps the root visible.
        setVisible(mRootView, model.showStatus != 1);
        ((LinearLayout) mRootView).removeAllViews();
        for (int i = 0; i < model.textDescList.size(); i++) {
            TextDescBO textDescBO = model.textDescList.get(i);
            // Entries without an image URL add no view.
            if (!TextUtils.isEmpty(textDescBO.imageUrl)) {
                TUrlImageView tUrlImageView = new TUrlImageView(getActivity());
                // scale the image height to the screen width when a width is given
                int height = textDescBO.height;
                // Scales the height to the screen width, multiplying before dividing to keep
                // integer precision: height 300, width 750 and a 1080 px screen give 300 * 1080 /
                // 750 = 432. A width of zero or less keeps the raw height and avoids dividing by
                // zero.
                if (textDescBO.width > 0) {
                    height = textDescBO.height * DensityUtils.getScreenWidth() / textDescBO.width;
                }
                // Each image spans the full width.
                tUrlImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                ImageLoader2.load(textDescBO.imageUrl, tUrlImageView, "home");
                ((LinearLayout) mRootView).addView(tUrlImageView);
            }
        }
    }
}
