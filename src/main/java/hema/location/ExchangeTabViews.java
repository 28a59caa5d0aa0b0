/*
 * Builds and restyles the sub-tab views of a discount panel from ExchangeTabModule data.
 * createTabView makes a new tab, fills in its title and count subtitle, sizes and pads it, and
 * styles the title by selection. bindTabModule and setTabSelected refresh an existing tab's text
 * and selection style separately. The selected-title and indicator colors come from the
 * ThemeConfig singleton when the skin is available and its color parses to a non-zero value,
 * otherwise from R.color.color_theme.
 */
package hema.location;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.makeup.model.ExchangeTabModule;

/**
 * Tab 视图工厂与样式工具类。
 */
public class ExchangeTabViews {

    /**
     * 创建 tab 子view
     */
    public static View createTabView(Context context, int position, ExchangeTabModule module, int previouseSelected, int eachWidth) {
        // The view is inflated with a null parent, so the layout params set below are its only
        // size until it is added to a container.
        View tab = LayoutInflater.from(context).inflate(R.layout.discount_panel_second_tab_item, null, false);
        TextView subTabTitle = tab.findViewById(R.id.sub_tab_title);
        TextView subTabSubTitle = tab.findViewById(R.id.sub_tab_sub_title);

        ExchangeTabModule model = module;
        // A null module returns the bare inflated tab with no text, size, padding or tag.
        if (null != model) {
            subTabTitle.setText(model.getCatalog());
            int dp14 = DensityUtils.dp(14.0F);
            int dp12 = DensityUtils.dp(12.0F);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(eachWidth, DensityUtils.dp(50.0F));
            // The subtitle shows the change count over the limit: change 2 and limit 5 give
            // "(已选2/5)".
            subTabSubTitle.setText(new StringBuilder("(已选").append(model.getCatalogChangeNum()).append("/").append(model.getCatalogLimitNum()).append(")").toString());
            tab.setLayoutParams(layoutParams);
            // previouseSelected == 1 marks the module itself selected, so isSelect() below is
            // true. Otherwise the first position gets a narrower left padding than the other tabs.
            if (previouseSelected == 1) {
                tab.setPadding(dp12, 0, dp12, 0);
                model.setSelect(true);
            } else if (position == 0) {
                tab.setPadding(dp12, 0, dp14, 0);
            } else {
                tab.setPadding(dp14, 0, dp14, 0);
            }
            int sTextColor = getTextColor(tab.getContext());
            subTabTitle.setTextColor(model.isSelect() ? sTextColor : tab.getContext().getResources().getColor(R.color.gray_333333));
            subTabTitle.setTypeface(Typeface.defaultFromStyle(model.isSelect() || previouseSelected == 1 ? Typeface.BOLD : Typeface.NORMAL));
            tab.setTag(model.getCatalog());
        }
        return tab;
    }

    /**
     * 复用已有 tab view，绑定新的 module 数据。
     */
    public static void bindTabModule(View tab, ExchangeTabModule module) {
        if (tab == null || module == null) {
            return;
        }
        // Only the text is refreshed, and the catalog tag set at creation is not updated. Call
        // setTabSelected after a rebind if the selection changed.
        TextView subTabTitle = tab.findViewById(R.id.sub_tab_title);
        TextView subTabSubTitle = tab.findViewById(R.id.sub_tab_sub_title);
        if (subTabTitle != null) {
            subTabTitle.setText(module.getCatalog());
        }
        if (subTabSubTitle != null) {
            subTabSubTitle.setText(new StringBuilder("(已选").append(module.getCatalogChangeNum()).append("/").append(module.getCatalogLimitNum()).append(")").toString());
        }
    }

    /**
     * 复用已有 tab view，根据选中状态更新标题颜色与字体样式。
     */
    public static void setTabSelected(View tab, boolean selected) {
        if (tab == null) {
            return;
        }

        TextView subTabTitle = tab.findViewById(R.id.sub_tab_title);
        int sTextColor = getTextColor(tab.getContext());
        if (subTabTitle != null) {
            subTabTitle.setTextColor(selected ? sTextColor : tab.getContext().getResources().getColor(R.color.gray_333333));
            subTabTitle.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /**
     * 获取 Tab 文字选中颜色：优先使用皮肤配置，未命中则回退到默认主题色
     */
    private static int getTextColor(Context context) {
        ThemeConfig theme = ThemeConfig.getInstance();
        if (theme.isAvailable() && !TextUtils.isEmpty(theme.getTabTextColor())) {
            // The fallback passed in is 0, so a missing or unparseable color returns 0 and drops
            // through to the default theme color. A string that parses to 0, such as "#00000000",
            // falls back the same way.
            int color = theme.resolveTextColor(0);
            if (color != 0) {
                return color;
            }
        }
        return context.getResources().getColor(R.color.color_theme);
    }

    /**
     * 获取 Indicator 横线颜色：优先使用皮肤配置，未命中则回退到默认主题色
     */
    public static int getIndicatorColor(Context context) {
        ThemeConfig theme = ThemeConfig.getInstance();
        if (theme.isAvailable() && !TextUtils.isEmpty(theme.getTabIndicatorColor())) {
            // Same fallback rule as the text color, applied to the indicator color string.
            int color = theme.resolveIndicatorColor(0);
            if (color != 0) {
                return color;
            }
        }
        return context.getResources().getColor(R.color.color_theme);
    }
}
