/*
 * Builds a horizontal row of five anchor tabs inside a container supplied by the caller, and keeps
 * each tab's selected style, visibility and text in step with the page's anchors. The constructor
 * creates the centred LinearLayout and attaches it. bind then inflates the tabs from a DetailData
 * model and an UltronContext, wiring each tab's click to scroll to its anchor, restyle the
 * selection and log the click. tabViews and selectedIndex are shared by every method and use fixed
 * positions: 0 goods, 1 comment, 2 collocation or cook, 3 detail, 4 recommend. Every method first
 * hands the call to $ipChange when it is set and returns without running its own body.
 */
package hema.location;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页顶部的锚点 tab 栏，添加到外部传入的容器中，而不是 toolkit 内部。
 * 容器宽高撑满父布局，tab 水平居中排列。
 */
public class DetailTopTabBar {
    /**
     * When non-null, each method passes its receiver and arguments to this object's ipc$dispatch
     * and returns at once, skipping the code below it.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Caller-owned view that receives the container; it is written only in the constructor.
     */
    private final ViewGroup parentView;
    /**
     * Holds the tab views in the same order as tabViews, so container child i and tabViews.get(i)
     * are the same view.
     */
    private LinearLayout container;
    /**
     * Null until the first buildTabs call. After that it holds one entry per built tab, hidden
     * ones included, so indexes never shift when a tab is hidden.
     */
    private List<View> tabViews;

    /**
     * 当前选中的 tab 位置
     */
    private int selectedIndex;

    /**
     * The container is attached here, but it stays empty until bind builds the tabs.
     */
    public DetailTopTabBar(Activity activity, ViewGroup parentView) {
        this.parentView = parentView;
        initView(activity);
    }

    /**
     * 选中一个 tab
     */
    public void selectTab(int pos, DetailData model) {
        // Ignores the call when no tabs exist or pos is at or above the list size. It unstyles the
        // old tab before styling the new one, and the early return on a repeat stops a second
        // click from changing anything. Example: selectedIndex 0 and pos 3 sets tab 0 to normal,
        // sets tab 3 to bold with its indicator, and selectedIndex becomes 3.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("7be24254", new Object[]{this, new Integer(pos), model});
            return;
        }


        if (tabViews != null && pos < tabViews.size()) {

            // 重复选中
            if (pos == selectedIndex) {
                return;
            }

            // 修改上一个
            updateTabStyle(tabViews.get(selectedIndex), false, model);

            // 修改当前选中的
            updateTabStyle(tabViews.get(pos), true, model);

            // 更新当前 index
            selectedIndex = pos;
        }
    }

    public void setRecommendTabVisible(boolean show) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(show)});
            return;
        }

        // Works on position 4 directly. Any Throwable is swallowed, so the call does nothing when
        // the list is null or empty, for example after buildTabs returned early on null input.
        try {
            View recommendV = tabViews.get(4);
            if (show) {
                recommendV.setVisibility(View.VISIBLE);
            } else {
                recommendV.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    public void setCommentTabVisible(boolean show) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(show)});
            return;
        }

        // Works on position 1, the comment tab. It has the same silent failure when no tabs were
        // built.
        try {
            View commentV = tabViews.get(1);
            if (show) {
                commentV.setVisibility(View.VISIBLE);
            } else {
                commentV.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    public void setMenuTabVisible(boolean show) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("ab8b84aa", new Object[]{this, new Boolean(show)});
            return;
        }

        // Works on position 2, the collocation or cook tab. It has the same silent failure when no
        // tabs were built.
        try {
            View menuV = tabViews.get(2);
            if (show) {
                menuV.setVisibility(View.VISIBLE);
            } else {
                menuV.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    private void initView(Activity activity) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("68a25ba", new Object[]{this, activity});
            return;
        }


        // The MATCH_PARENT size and CENTER gravity let the row fill parentView and group the tabs
        // in the middle. Hidden tabs are GONE, so the visible ones re-centre.
        container = new LinearLayout(activity);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        parentView.addView(container);
    }

    public void bind(final DetailData model, final UltronContext ctx) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("860a7930", new Object[]{this, model, ctx});
            return;
        }


        // buildTabs runs first and may show the recommend tab and log its exposure from
        // recommendState. The next call then hides it whatever that state was, so showing it needs
        // a later setRecommendTabVisible(true).
        buildTabs(model, ctx);

        // 默认隐藏推荐 tab
        setRecommendTabVisible(false);

        // In fixed-px mode the tab at position 2 is hidden as well, overriding the anchor states
        // that buildTabs used to show it.
        if (DeviceUtils2.isFixedPxMode()) {
            setMenuTabVisible(false);
        }
    }

    public void setTabText(int pos, String text) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("20f12ca5", new Object[]{this, new Integer(pos), text});
            return;
        }


        // Rejects negative positions and those above 5. The new text does not refresh the content
        // description, which keeps the old text until updateTabStyle runs for this tab.
        if (pos > 5 || pos < 0) {
            return;
        }
        View tabView = tabViews.get(pos);
        ((TextView) tabView.findViewById(R.id.tv_detail_tool_top_tab_text)).setText(text);
    }

    /**
     * 获取某个 tab 是否可见
     */
    public boolean isTabVisible(int pos) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("a821939f", new Object[]{this, new Integer(pos)})).booleanValue();
        }


        // Reads the container child rather than tabViews. A position with no child returns false,
        // including every position when no tabs were built. GONE and INVISIBLE both count as not
        // visible.
        if (container.getChildAt(pos) == null) {
            return false;
        }
        return container.getChildAt(pos).getVisibility() == View.VISIBLE;
    }

    private void buildTabs(final DetailData model, final UltronContext ctx) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("85941331", new Object[]{this, model, ctx});
            return;
        }


        // A rebuild drops the old views from both the list and the container and resets
        // selectedIndex to 0. This matches tab 0 being given the selected style below.
        if (tabViews != null) {
            tabViews.clear();
            container.removeAllViews();
            selectedIndex = 0;
        } else {
            tabViews = new ArrayList<>();
        }

        // Null input leaves an empty bar and an empty list, so later position-based calls find
        // nothing.
        if (model == null || ctx == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (int i = 0; i < 5; i++) {
            // Passing the container with attachToRoot false gives the view the container's layout
            // params. Adding it by hand lets the same view go into tabViews, in the same order.
            View tabV = inflater.inflate(R.layout.detail_ultron_toolkit_tab, container, false);
            container.addView(tabV);
            tabViews.add(tabV);
            final TextView tabText = (TextView) tabV.findViewById(R.id.tv_detail_tool_top_tab_text);
            final View indicatorV = tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator);
            // Fixed-px mode passes pixel sizes: text size 34, indicator 52 by 6.
            if (DeviceUtils2.isFixedPxMode()) {
                ScreenUtils.setPxTextSize(tabText, 34);
                ScreenUtils.setViewPxSize(indicatorV, 52, 6);
            }

            // Tab 0 starts in the selected style to match selectedIndex 0. The green theme also
            // replaces the indicator background, while the other theme keeps the layout's default
            // background.
            if (i == 0) {
                tabText.setText(ctx.getContext().getResources().getString(R.string.detail_tab_goods));

                if (model.greenTheme) {
                    tabText.setTextColor(ctx.getContext().getResources().getColor(R.color.green_00A862));
                    tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setVisibility(View.VISIBLE);
                    tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setBackground(ctx.getContext().getResources().getDrawable(R.drawable.bg_detail_tool_tab_green_line));
                } else {
                    tabText.setTextColor(ctx.getContext().getResources().getColor(R.color.uikit_color_orange_6));
                    tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setVisibility(View.VISIBLE);
                }

                // Each click scrolls to the anchor first, then selectTab restyles the row, then
                // the click is logged with the model's item and shop ids. The tabs below repeat
                // this with their own index and tracking keys.
                tabV.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange change1 = $ipChange;
                        if (change1 != null && change1 instanceof IpChange) {
                            change1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }


                        ctx.scrollToAnchor(0);
                        selectTab(0, model);
                        DetailTrackUtil.clickUT("shangpin_maodian", "Page_Detail", "a211289.8208021.shangpin.maodian", Long.valueOf(model.itemId), Long.valueOf(model.shopId));
                    }
                });
                // Tab 0's exposure is logged on every build.
                trackTabExposure(model, ctx, "shangpin", "maodian");

            } else if (i == 1) {
                // Visibility follows commentState: NONE hides the tab and any other state shows
                // it.
                tabText.setText(ctx.getContext().getResources().getString(R.string.detail_tab_comment));
                // 评价锚点
                setTabVisibility(tabV, model.anchorInfo.commentState);

                tabV.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange change1 = $ipChange;
                        if (change1 != null && change1 instanceof IpChange) {
                            change1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }


                        ctx.scrollToAnchor(1);
                        selectTab(1, model);
                        DetailTrackUtil.clickUT("pingjia_maodian", "Page_Detail", "a211289.8208021.pingjia.maodian", Long.valueOf(model.itemId), Long.valueOf(model.shopId));
                    }
                });

                // The exposure is logged only when commentState left the tab visible.
                if(tabV.getVisibility() == View.VISIBLE) {
                    trackTabExposure(model, ctx, "pingjia", "maodian");
                }
            } else if (i == 2) {
                // Collocation takes priority for the label. Example: collocation NONE, menu NONE
                // and cook set gives the cook label, a visible tab and a "menu" exposure. With all
                // three NONE no label is set.
                if (DetailState.NONE != model.anchorInfo.collocationState) {
                    tabText.setText(ctx.getContext().getResources().getString(R.string.detail_tab_collocation));
                } else if (DetailState.NONE != model.anchorInfo.menuState || DetailState.NONE != model.anchorInfo.cookState) {
                    tabText.setText(ctx.getContext().getResources().getString(R.string.detail_tab_cook));
                }
                // 食谱锚点
                if (DetailState.NONE == model.anchorInfo.menuState
                    && DetailState.NONE == model.anchorInfo.collocationState
                    && DetailState.NONE == model.anchorInfo.cookState) {
                    // The tab is hidden only when all three states are NONE.
                    tabV.setVisibility(View.GONE);
                } else {
                    tabV.setVisibility(View.VISIBLE);
                    // The exposure uses the "menu" key whichever label is shown.
                    trackTabExposure(model, ctx, "menu", "maodian");
                }

                tabV.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange change1 = $ipChange;
                        if (change1 != null && change1 instanceof IpChange) {
                            change1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }


                        ctx.scrollToAnchor(2);
                        selectTab(2, model);
                        DetailTrackUtil.clickUT("menu_maodian", "Page_Detail", "a211289.8208021.menu.maodian", Long.valueOf(model.itemId), Long.valueOf(model.shopId));
                    }
                });
            } else if (i == 3) {
                // The detail tab is always visible, and its exposure is logged on every build.
                tabText.setText(ctx.getContext().getResources().getString(R.string.detail_tab_detail));
                trackTabExposure(model, ctx, "xiangqing", "maodian");

                tabV.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange change1 = $ipChange;
                        if (change1 != null && change1 instanceof IpChange) {
                            change1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }


                        ctx.scrollToAnchor(3);
                        selectTab(3, model);
                        DetailTrackUtil.clickUT("xiangqing_maodian", "Page_Detail", "a211289.8208021.xiangqing.maodian", Long.valueOf(model.itemId), Long.valueOf(model.shopId));
                    }
                });
            } else if (i == 4) {
                // Visibility follows recommendState. bind hides this tab again right after the
                // build.
                tabText.setText(ctx.getContext().getResources().getString(R.string.detail_tab_recommend));

                // 推荐商品锚点
                setTabVisibility(tabV, model.anchorInfo.recommendState);

                tabV.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange change1 = $ipChange;
                        if (change1 != null && change1 instanceof IpChange) {
                            change1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }


                        ctx.scrollToAnchor(4);
                        selectTab(4, model);
                        DetailTrackUtil.clickUT("tuijian_maodian", "Page_Detail", "a211289.8208021.tuijian.maodian", Long.valueOf(model.itemId), Long.valueOf(model.shopId));
                    }
                });

                // This check runs before bind hides the tab, so the exposure reflects
                // recommendState alone.
                if(tabV.getVisibility() == View.VISIBLE) {
                    trackTabExposure(model, ctx, "tuijian", "maodian");
                }
            }

            // Only tab 0 starts described as selected. Example: a tab whose text is "Detail" at i
            // 3 gets "Detail,未选中".
            updateContentDescription(tabText, (i == 0 ? true : false));
        }
    }

    /**
     * Static helper shared by the tabs. It sends one exposure event for the given spmC and spmD
     * pair, for example "pingjia" and "maodian", with the model's item and shop ids as parameters.
     */
    private static void trackTabExposure(final DetailData model, final UltronContext ctx, String spmC, String spmD) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("1bdcd644", new Object[]{model, ctx, spmC, spmD});
            return;
        }


        ctx.getTracker().newBuilder().spmC(spmC).spmD(spmD).addParam("itemid", model.itemId).addParam("shopid", model.shopId).exposure();
    }

    private void updateTabStyle(View tabV, boolean selected, DetailData model) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("93456c63", new Object[]{this, tabV, new Boolean(selected), model});
            return;
        }


        // A null view is ignored, so callers need not check it.
        if (tabV == null) {
            return;
        }

        TextView tabText = (TextView) tabV.findViewById(R.id.tv_detail_tool_top_tab_text);
        // A selected tab gets bold text, a colour chosen by theme and a matching indicator
        // background. The drawable is loaded through AppContextHolder rather than the
        // UltronContext used in buildTabs.
        if (selected) {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置为 粗体
            if (model != null && model.greenTheme) {
                tabText.setTextColor(0xFF00A862);
                tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setBackground(AppContextHolder.getContext().getResources().getDrawable(R.drawable.bg_detail_tool_tab_green_line));
            } else {
                tabText.setTextColor(0xFFFF6200);
                tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setBackground(AppContextHolder.getContext().getResources().getDrawable(R.drawable.bg_detail_tool_tab_line));
            }
            tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setVisibility(View.VISIBLE);
        } else {
            // An unselected tab gets normal black text. Its indicator becomes INVISIBLE, which,
            // unlike GONE, keeps its space in the layout.
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置回 normal
            tabText.setTextColor(0xFF000000);
            tabV.findViewById(R.id.tv_detail_tool_top_tab_indicator).setVisibility(View.INVISIBLE);
        }

        // The description is rebuilt from the current text, so any text set through setTabText is
        // picked up here.
        updateContentDescription(tabText, selected);
    }

    private void updateContentDescription(TextView tabText, boolean selected) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("7c7b4f78", new Object[]{this, tabText, new Boolean(selected)});
            return;
        }


        if (tabText == null) {
            return;
        }

        // Joins the tab text and the selection state with a comma. Example: text "Detail" with
        // selected true gives "Detail,已选中".
        String contentDesc = new StringBuilder().append(tabText.getText().toString()).append(",").append(selected ? "已选中" : "未选中").toString();
        tabText.setContentDescription(contentDesc);
    }

    private void setTabVisibility(View tabV, int visibility) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b3afcd9", new Object[]{this, tabV, new Integer(visibility)});
            return;
        }


        // The int is a DetailState value, not a View constant. NONE maps to GONE, and any other
        // state maps to VISIBLE.
        tabV.setVisibility(visibility == DetailState.NONE ? View.GONE : View.VISIBLE);
    }
}
