/*
 * Renders an AI nutrition summary in a rounded gradient card, colouring one optional phrase and
 * putting a badge image in front of the text. bindData sets the corner type, wraps the module's
 * highlight in a one-item list and calls renderHighlight, then logs an exposure event with the
 * item and shop ids. renderHighlight builds a span string with a placeholder first character and
 * starts an async image load. The text is set only in the load callback: on success the
 * placeholder becomes a scaled image, and on failure the plain span string is shown. initView must
 * have run first, because the callback writes to contentView.
 */
package hema.location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.UltronAINutritionistModule;

import java.util.ArrayList;
import java.util.List;

public class AiNutritionistHolder extends ModuleHolder<UltronAINutritionistModule> implements ExpandableModule {
    public static final c FACTORY = AiNutritionistHolder::new;
    private TextView contentView;

    private AiNutritionistHolder(ViewEngine activity) {
        super(activity);
        // Registering with the presenter in the constructor makes the holder findable under
        // "native$healthsciencemodule" before any view exists.
        getPresenter().addModule(this);
        getPresenter().registerHolder("native$healthsciencemodule", this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_aihealth;
    }

    @Override
    public void initView(View view) {
        contentView = view.findViewById(R.id.tv_content);
        // The background runs from a light green to a light blue, with a corner radius of 9 dp
        // converted to pixels.
        contentView.setBackground(DrawableUtils.createRoundedGradient("#ECFFF1", "#E5F8FF", DensityUtils.dpToPx(9.0F)));

        ScreenUtils.setPxMarginHorizontal(view, 24);
    }

    @Override
    public void bindData(UltronAINutritionistModule module, DetailData item) {
        setCornerType(module.cornerType);

        // A null or empty highlight means no colour spans; otherwise exactly one phrase is
        // coloured, using the module's colour.
        if (TextUtils.isEmpty(module.highlightContent)) {
            renderHighlight(module.content, null, null);
        } else {
            List<String> highHighlightContent = new ArrayList<>();
            highHighlightContent.add(module.highlightContent);
            renderHighlight(module.content, highHighlightContent, module.highlightColor);
        }

        // The exposure event fires on every bind, even when the content is empty and nothing is
        // rendered.
        getPresenter().getTrackHelper().newTrack().spmC("AI").spmD("summary").addParam("itemid", item.itemId).addParam("shopid", item.shopId).exposure();
    }

    private void renderHighlight(String text, List<String> highlightContents, String highlightColor) {
        // When the text is null or empty, nothing is loaded and contentView keeps whatever text an
        // earlier bind set.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 首字符作为图标的占位符
        text = "_ " + text;
        // Offsets come from the prefixed string, so they match the builder. For example, "low fat"
        // with highlight "fat" becomes "_ low fat", giving start 6 and end 9.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        if (!CollectionUtils.isEmpty(highlightContents)) {
            for (String str : highlightContents) {
                // indexOf finds only the first occurrence, so repeated phrases are coloured once.
                int start = text.indexOf(str);
                if (start == -1) {
                    continue;
                }

                int end = start + str.length();
                // An empty colour falls back to orange. Color.parseColor throws
                // IllegalArgumentException on a malformed colour string.
                if (TextUtils.isEmpty(highlightColor)) {
                    highlightColor = "#FF6200";
                }
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        String url = "https://cdn.example/imgextra/ai-badge-177-53.png";
        // The requested size is 177×53 dp in pixels. The callback adds its span to the same
        // builder that was captured here.
        ImageLoader2.loadImage(url, getActivity(), DensityUtils.dpToPx(177), DensityUtils.dpToPx(53),
                new ImageLoader2.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Drawable drawable) {
                        Paint.FontMetricsInt fontMetricsInt = contentView.getPaint().getFontMetricsInt();
                        // Scales the badge to 1.5 times the text line height (bottom minus top).
                        // For example, a 40 px line and a 106 px tall drawable give 60 / 106 ≈
                        // 0.57.
                        float factor = (fontMetricsInt.bottom - fontMetricsInt.top) * 1.5f / drawable.getIntrinsicHeight();
                        drawable = scaleDrawable(drawable, factor);
                        // ImageSpan draws within the drawable's bounds, so they must match the
                        // scaled size or the badge would draw at the wrong size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        // Replaces only index 0, the "_" placeholder. The space at index 1 stays
                        // as a gap between the badge and the text.
                        spannableString.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText(spannableString);
                    }

                    private Drawable scaleDrawable(Drawable drawable, float factor) {
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();

                        Bitmap bitmap = toBitmap(drawable);
                        Matrix m = new Matrix();
                        m.postScale(factor, factor);

                        // With the scale matrix, the new bitmap is width×factor by height×factor
                        // pixels, filtered because the last argument is true.
                        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                        BitmapDrawable drawable1 = new BitmapDrawable(getActivity().getResources(), scaleBitmap);
                        // Matching the target density to the bitmap's own density keeps the
                        // drawable's intrinsic size equal to the scaled pixel size, instead of it
                        // being rescaled for the screen.
                        drawable1.setTargetDensity(scaleBitmap.getDensity());
                        return drawable1;
                    }

                    private Bitmap toBitmap(Drawable drawable) {
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();

                        // Opaque drawables use RGB_565, which has no alpha and 2 bytes per pixel.
                        // Anything else uses ARGB_8888 so that transparency survives.
                        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

                        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
                        Canvas canvas = new Canvas(bitmap);
                        // The drawable is drawn at its full intrinsic size, so the bitmap is a 1:1
                        // copy before scaling.
                        drawable.setBounds(0, 0, w, h);
                        drawable.draw(canvas);
                        return bitmap;
                    }

                    @Override
                    public void onFailure(String url) {
                        // Without the badge, the "_ " placeholder stays visible at the start of
                        // the text.
                        contentView.setText(spannableString);
                    }
                }
        );
    }

    @Override
    public boolean shouldShow() {
        // The module is always shown, whatever the data.
        return true;
    }

    @Override
    public void onDestroy() {
    }
}
