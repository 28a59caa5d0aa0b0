/*
 * Shows a horizontally scrolling strip of second-level category tabs. When the strip overflows, a
 * drop-down button sits over its right end and opens a popup with a four-column grid of the same
 * tabs. setDataList gives the list to the strip's TabAdapter, then waits for the next layout pass
 * to learn whether the strip can scroll before it shows or hides the button. The popup has its own
 * TabAdapter in popup mode, and its selections are forwarded to the listener registered on the
 * strip's adapter. Both adapters change selection through selectPosition's payload rebinds and
 * report exposure and click tracking from their bind and click paths.
 */
package com.garroto.hippo.category.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecondRecommend;
import com.garroto.hippo.uikit.layoutmanager.CenterLinearLayoutManager;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.TrackParams2;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondCategoryTabBar extends FrameLayout {
  /**
   * Horizontal tab strip; its right padding is changed in setDataList whenever the drop-down
   * button is shown.
   */
  private final RecyclerView recyclerView;
  private final TabAdapter tabViewAdapter;
  /**
   * Overlays the right end of the strip (gravity END, width from DensityUtils.toPixels(114)); it
   * is added after the strip, so it draws above it.
   */
  private final DropDownView dropDownView;
  /**
   * Remembered so the one-argument setDataList can reuse the last first-level category; it is null
   * until the two-argument overload has run.
   */
  private KClassResourceFirst resourceFirst;

  public SecondCategoryTabBar(@NonNull Context context) {
    this(context, null);
  }

  public SecondCategoryTabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SecondCategoryTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    recyclerView = new RecyclerView(context);
    recyclerView.setLayoutManager(new CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    tabViewAdapter = new TabAdapter(false);
    recyclerView.setAdapter(tabViewAdapter);
    // Every tab, including the last, gets a right gap of 12 and a top offset of 21, both converted
    // through DensityUtils.
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = DensityUtils.toPixels(12);
        outRect.top = DensityUtils.toPixels(21);
      }
    });
    addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    dropDownView = new DropDownView(context);
    final LayoutParams layoutParams = new LayoutParams(DensityUtils.toPixels(114), ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.END;
    addView(dropDownView, layoutParams);
    // Accessibility label for the icon-only button, which has no text of its own.
    dropDownView.setContentDescription("展开全部分类");
    AccessibilityChecker.check(dropDownView);
  }

  public void setDataList(List<KClassResourceSecond> dataList) {
    setDataList(resourceFirst, dataList);
  }

  public void setDataList(KClassResourceFirst categoryFirst, List<KClassResourceSecond> dataList) {
    this.resourceFirst = categoryFirst;
    // With zero or one item the whole bar is hidden, but the adapter below still receives the list
    // and the strip still scrolls back to the start.
    if (CollectionUtils.size(dataList) <= 1) {
      setVisibility(GONE);
    } else {
      // Clears any right padding left from an earlier overflowing list, so the scroll check below
      // measures only the new content.
      recyclerView.setPadding(0, 0, 0, 0);
      setVisibility(VISIBLE);
      // Overflow is only known after layout, so the check runs on the next global layout; the
      // listener removes itself first so it fires once per setDataList call.
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          // Being able to scroll in either direction means the tabs are wider than the strip.
          final boolean horizontal = recyclerView.canScrollHorizontally(-1) || recyclerView.canScrollHorizontally(1);
          if (horizontal) {
            // The right padding equals the button's width, so the last tab can scroll out from
            // under the overlaid button.
            recyclerView.setPadding(0, 0, dropDownView.getMeasuredWidth(), 0);
            // The popup does not notify anyone itself: each pick is forwarded to the strip
            // adapter's current listener and then the popup is closed. getPosition reads the
            // strip's selection so the grid highlights the same tab when it opens.
            dropDownView.show(categoryFirst, dataList, new TabPopupView.PopupTabCallback() {
              @Override
              public void onTabSelected(KClassResourceSecond secondCategory, int position) {
                if (tabViewAdapter.getCallback() != null) {
                  tabViewAdapter.getCallback().onTabSelected(secondCategory, position);
                }
                dropDownView.hidePopup();
              }

              @Override
              public int getPosition() {
                return tabViewAdapter.getSelectedPosition();
              }
            });
          } else {
            dropDownView.hide();
          }
        }
      });
    }
    // Each new list starts scrolled to the first tab, and updateData resets the selection to index
    // 0.
    recyclerView.scrollToPosition(0);
    tabViewAdapter.updateData(categoryFirst, dataList, true);
  }

  /**
   * Scrolls only when the selection actually changes. For a jump of more than one tab (for example
   * 0 to 8), it snaps straight to the target and posts a smooth scroll to run after that jump.
   * Neighbouring moves (3 to 4) only smooth-scroll.
   */
  public void setSelectPosition(final int position) {
    final int last = tabViewAdapter.getSelectedPosition();
    if (tabViewAdapter.selectPosition(position)) {
      if (Math.abs(position - last) > 1) {
        recyclerView.scrollToPosition(position);
        TaskExecutor.postTaskImmediate(new NamedTask("") {
          @Override
          public void run() {
            recyclerView.smoothScrollToPosition(position);
          }
        });
      } else {
        recyclerView.smoothScrollToPosition(position);
      }
    }
  }

  /**
   * Only the strip adapter stores the listener; the popup callback looks it up at tap time, so a
   * listener set later still receives popup selections.
   */
  public void setOnTabClickListener(final TabSelectListener listener) {
    tabViewAdapter.setCallback(listener);
  }

  /**
   * Sizes come from DensityUtils during binding and decoration, so both are redone after a
   * configuration change.
   */
  public void onConfigurationChanged() {
    recyclerView.invalidateItemDecorations();
    tabViewAdapter.notifyDataSetChanged();
    if (dropDownView != null) {
      dropDownView.onConfigurationChanged();
    }
  }

  /**
   * Used by the strip (popupMode false) and by the popup grid (popupMode true). Holds the item
   * list, the selected index and the first-level category used for tracking.
   */
  public static final class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Payload for partial rebinds that only refresh the selection state
    private static final Object selectionPayload = new Object();
    /**
     * In popup mode cells fill their grid column, draw a border when unselected and select
     * themselves on tap.
     */
    private final boolean popupMode;
    private final List<KClassResourceSecond> items = new ArrayList<>();
    /**
     * Reset to 0 by every updateData; changed only through selectPosition.
     */
    private int selectedPosition = 0;
    private TabSelectListener callback;
    private KClassResourceFirst firstCategory;

    private TabAdapter(boolean popupMode) {
      this.popupMode = popupMode;
    }

    /**
     * Replaces the items, resets the selection to 0 and rebinds everything. When freshCell is true
     * and the list is non-empty, the first tab is reported through trackExposure with isClick
     * true, meaning as a click event. The strip passes true; the popup passes false.
     */
    void updateData(KClassResourceFirst firstCategory, List<KClassResourceSecond> data, boolean freshCell) {
      this.firstCategory = firstCategory;
      selectedPosition = 0;
      this.items.clear();
      if (CollectionUtils.isNotEmpty(data)) {
        this.items.addAll(data);
        if(freshCell) {
            try {
                trackExposure(true, data.get(0), 0);
            } catch (Exception ignore) {
            }
        }
      }
      notifyDataSetChanged();
    }

    /**
     * Returns true only when the index differs from the current one. For example, moving from 2 to
     * 5 sends the selection payload to cells 2 and 5, so only those two get a partial rebind. An
     * equal index returns false and notifies nothing.
     */
    boolean selectPosition(int position) {
      final int last = selectedPosition;
      if (last != position) {
        this.selectedPosition = position;
        notifyItemChanged(last, selectionPayload);
        notifyItemChanged(position, selectionPayload);
        return true;
      }
      return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      final TabView item = new TabView(parent.getContext(), popupMode);
      return new TabViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
      // Takes the partial path only when the first payload is the selection marker. That path
      // restyles the selection and keeps the text, layout params and click listener from the last
      // full bind; any other payload falls back to a full bind.
      if (CollectionUtils.isNotEmpty(payloads) && payloads.get(0) == selectionPayload) {
        final boolean select = selectedPosition == position;
        ((TabViewHolder) holder).tabView.setSelected(select);
        ((TabViewHolder) holder).tabView.setTextColor(select ? 0xffff6200 : 0xff333333);
        ((TabViewHolder) holder).tabView.setTypeface(select ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      } else {
        onBindViewHolder(holder, position);
      }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
      final TabViewHolder viewHolder = (TabViewHolder) holder;
      // Recomputed on every full bind, so a change to CategoryConstants.largeText shows after
      // notifyDataSetChanged.
      final int textSize = DensityUtils.toPixels(CategoryConstants.largeText ? 30 : 26);
      viewHolder.tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

      final RecyclerView.LayoutParams layoutParams;
      final int height = DensityUtils.toPixels(55);
      // Popup cells stretch to the grid column width. Strip cells wrap their text and get
      // horizontal padding of 32 and 31.
      if (popupMode) {
        layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
      } else {
        layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, height);
        viewHolder.tabView.setPadding(DensityUtils.toPixels(32), 0, DensityUtils.toPixels(31), 0);
      }
      holder.itemView.setLayoutParams(layoutParams);

      final boolean isSelected = selectedPosition == position;
      final KClassResourceSecond tab = items.get(position);
      String title= "";
      // A null title becomes empty. Titles over six characters keep their first six and add "...",
      // so an 8-character title is shown as 9 characters.
      if(tab.getTitle()==null){
        title= "";
     }else {
        title= tab.getTitle();
      }
      if (title.length() > 6){
        title = title.substring(0, 6) + "...";
      }
      viewHolder.tabView.setText(title);

      viewHolder.tabView.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      viewHolder.tabView.setTextColor(isSelected ? 0xffff6200 : 0xff333333);
      viewHolder.tabView.setSelected(isSelected);
      // The listener is called before any local change. In popup mode the cell then selects
      // itself. In strip mode the selection changes only when the owner calls setSelectPosition.
      // The captured position comes from the last full bind, because payload binds do not replace
      // this listener.
      viewHolder.tabView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (callback != null) {
            callback.onTabSelected(tab, position);
          }
          if (popupMode) {
            selectPosition(position);
          }
          // Every tap is also reported as a click for this tab and position.
          trackExposure(true, tab, position);
        }
      });
      // Exposure is reported on every full bind, so a cell that is rebound or recycled reports
      // again; payload rebinds do not report.
      trackExposure(false, tab, position);
    }

    /**
     * The spm ends in the first category's show position plus 1 and the tab position plus 1. For
     * example, show position 2 and tab 0 give ".3.1"; a null first category counts as 0.
     * Recommended items without track parameters switch to the history spm and event id, then
     * continue to the normal report. Recommended items with parameters are reported through
     * TrackHelper and return early. Any exception is swallowed, so tracking cannot break binding
     * or clicks.
     */
    private void trackExposure(boolean isClick, KClassResourceSecond category, int tabPosition) {
        try {
            int firstShowPosition = this.firstCategory != null ? this.firstCategory.getShowPosition():0;
            String currentSpm = "a211289.8199429."+(firstShowPosition+1)+"."+(tabPosition+1);
            String eventId = isClick ? "Category_Two_Click" : "Category_Two_Expose";
            Map<String, String> params = new HashMap<>();
            if (category instanceof KClassResourceSecondRecommend) {
                if (((KClassResourceSecondRecommend) category).getTrackParams() == null) {
                    currentSpm = "a211289.8199429.category.history";
                    eventId = "Category_History";
                } else {
                    if (isClick) {
                        TrackHelper.trackClick(null, TrackParamsUtils.convert(((KClassResourceSecondRecommend) category).getTrackParams()), false);
                    } else {
                        TrackHelper.trackExpose((TrackParams2) null, TrackParamsUtils.convert(((KClassResourceSecondRecommend) category).getTrackParams()));
                    }
                    return;
                }
            }
            // The first-level id and name are added only when a first category is set; the
            // second-level fields are always added.
            if (this.firstCategory != null) {
                params.put("firstCatId", this.firstCategory.resolveCatId());
                params.put("firstCatName", this.firstCategory.getTitle());
            }
            params.put("secondCatId", category.resolveCatId());
            params.put("secondCatName", category.getTitle());
            if (isClick) {
                //点击上报
                UtTracker.clickEvent("Page_Navigation", eventId, currentSpm, params);
            } else {
                //曝光上报
                params.put("spm-url", currentSpm);
                UtTracker.exposureEvent("Page_Navigation", eventId, 0L, params);
            }
        } catch (Exception ignore) {
        }

    }

    public TabSelectListener getCallback() {
      return callback;
    }

    /**
     * Returns the listener it just stored.
     */
    public TabSelectListener setCallback(TabSelectListener callback) {
      return this.callback = callback;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public int getSelectedPosition() {
      return selectedPosition;
    }

  }

  /**
   * A pill-shaped tab whose background follows the view's selected state. The corner radius comes
   * from DensityUtils.toPixels(28). A 1 px border is added to the unselected state only in popup
   * mode; the selected state always has a 2 px border. Text is single-line and centred.
   */
  public static final class TabView extends AppCompatTextView {

    public TabView(Context context, boolean popupMode) {
      super(context);
      final int radius = DensityUtils.toPixels(28);
      StateListDrawable drawable = new StateListDrawable();

      GradientDrawable normal = new GradientDrawable();
      normal.setColor(0xffffffff);
      normal.setCornerRadius(radius);
      if (popupMode) {
        normal.setStroke(1, 0xffcccccc);
      }

      GradientDrawable selected = new GradientDrawable();
      selected.setCornerRadius(radius);
      selected.setColor(0xffe8f8ff);
      selected.setStroke(2, 0xffff6200);

      // StateListDrawable uses the first matching entry, so these two entries split cleanly on
      // whether the view is selected.
      drawable.addState(new int[]{-android.R.attr.state_selected}, normal);
      drawable.addState(new int[]{android.R.attr.state_selected}, selected);
      setBackground(drawable);

      setTextColor(0xff333333);
      setGravity(Gravity.CENTER);
      setMaxLines(1);
    }

  }

  public static final class TabViewHolder extends RecyclerView.ViewHolder {
    public final TabView tabView;

    public TabViewHolder(@NonNull TabView itemView) {
      super(itemView);
      tabView = itemView;
    }
  }

  public interface TabSelectListener {
    void onTabSelected(KClassResourceSecond category, int position);
  }

  /**
   * The end-of-strip button showing a down arrow. It creates its popup lazily on the first show
   * and reuses it afterwards.
   */
  public static final class DropDownView extends FrameLayout {

    private ImageView arrow;
    private TabPopupView popupWindow;

    public DropDownView(@NonNull Context context) {
      super(context);
      init();
    }

    private void init() {
      setBackgroundColor(0xfff5f5f5);
      // The elevation keeps the button drawn above tabs that scroll underneath it.
      setElevation(20);
      arrow = new ImageView(getContext());
      arrow.setImageResource(R.drawable.hm_category_main_tree_arrow_down);

      int size = DensityUtils.toPixels(48);
      final FrameLayout.LayoutParams layoutParams = new LayoutParams(size, size);
      layoutParams.gravity = Gravity.CENTER;
      addView(arrow, layoutParams);
    }

    /**
     * Detaches the callback before dismissing, so a late tap in the closing popup reaches no
     * listener. The popup object is kept for reuse, and the click listener is removed so the
     * hidden button cannot open it.
     */
    public void hide() {
      setVisibility(GONE);
      if (popupWindow != null) {
        popupWindow.setOnTabPopupCallback(null);
        popupWindow.dismiss();
        popupWindow.setOnDismissListener(null);
      }
      setOnClickListener(null);
    }

    /**
     * Reloads the popup's data and callback on each call, because setDataList calls show for every
     * overflowing list.
     */
    public void show(final KClassResourceFirst categoryFirst, final List<KClassResourceSecond> dataList, @NonNull final TabPopupView.PopupTabCallback callback) {
      setVisibility(VISIBLE);
      if (popupWindow == null) {
        popupWindow = new TabPopupView(getContext());
      }
      popupWindow.setData(categoryFirst, dataList);
      popupWindow.setOnTabPopupCallback(callback);
      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (popupWindow != null) {
            // A y offset of minus the button's height puts the popup's top level with the button's
            // top instead of its bottom edge. This three-argument call goes through the overridden
            // four-argument showAsDropDown, which starts the entry animation.
            popupWindow.showAsDropDown(DropDownView.this, 0, -DropDownView.this.getMeasuredHeight());
            // Runs after showing, because the popup's data load reset its selection to 0; this
            // restores the strip's current tab.
            popupWindow.setSelectedPosition(callback.getPosition());
          }
        }
      });
    }

    /**
     * Goes through the overridden dismiss, so the popup slides out before it closes.
     */
    public void hidePopup() {
      if (popupWindow != null) {
        popupWindow.dismiss();
      }

    }

    /**
     * The arrow size is recomputed because DensityUtils can return a different pixel value after a
     * configuration change.
     */
    public void onConfigurationChanged() {
      final int size = DensityUtils.toPixels(48);
      final LayoutParams layoutParams = (LayoutParams) arrow.getLayoutParams();
      layoutParams.width = layoutParams.height = size;
      arrow.requestLayout();
      if (popupWindow != null) {
        popupWindow.onConfigurationChanged();
      }
    }
  }

  /**
   * A popup as wide as the display. A dimmed mask fills the window, and a white rounded panel
   * holds an up arrow at the top end, a title and a four-column tab grid. Opening and closing are
   * animated by hand, with the window animation turned off.
   */
  public static final class TabPopupView extends PopupWindow {

    private final TabAdapter tabViewAdapter;
    private final RecyclerView recyclerView;
    private final TextView title;
    private final View mask;
    private final FrameLayout layoutContent;
    private final int contentTopMargin;
    private final int arrowSize;
    private final int contentPadding;
    private final int itemSpacing;
    private final int arrowOffset;
    /**
     * Both animators are kept so a new open or close can cancel whatever is still running.
     */
    private Animator contentAnimator;
    private Animator maskAnimator;

    public TabPopupView(Context context) {
      super(context);
      contentTopMargin = DensityUtils.toPixels(84);
      arrowSize = DensityUtils.toPixels(48);
      contentPadding = DensityUtils.toPixels(24);
      itemSpacing = DensityUtils.toPixels(12);
      arrowOffset = DensityUtils.toPixels(6);

      FrameLayout container = new FrameLayout(context);
      mask = new View(context);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Raw pixels, not passed through DensityUtils.
      layoutParams.topMargin = 20;
      mask.setBackgroundColor(0x4d000000);
      container.addView(mask, layoutParams);
      // Tapping the dimmed area calls the overridden dismiss, which animates the close.
      mask.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });

      layoutContent = new FrameLayout(context);
      layoutContent.setClipToPadding(false);
      layoutContent.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);

      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.RECTANGLE);
      drawable.setColor(0xffffffff);
      // Eight values, an x and y radius for each of the four corners, all 18 raw pixels.
      drawable.setCornerRadii(new float[]{18, 18, 18, 18, 18, 18, 18, 18});
      layoutContent.setBackground(drawable);

      container.addView(layoutContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      ImageView arrow = new ImageView(context);
      arrow.setImageResource(R.drawable.hm_category_main_tree_arrow_up);
      final FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(arrowSize, arrowSize);
      // The negative top margin lifts the arrow by arrowOffset into the panel's top padding.
      arrowParams.topMargin = -arrowOffset;
      arrowParams.gravity = Gravity.END | Gravity.TOP;
      layoutContent.addView(arrow, arrowParams);

      title = new TextView(context);
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPixels(32));
      title.setTextColor(0xff333333);
      title.setTypeface(null, Typeface.BOLD);
      title.setText("当前分类");
      layoutContent.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      recyclerView = new RecyclerView(context);
      recyclerView.setClipToPadding(false);
      recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
      tabViewAdapter = new TabAdapter(true);
      recyclerView.setAdapter(tabViewAdapter);
      // Items after the first row (position 4 and above) get a top gap, and columns 0 to 2 get a
      // right gap. For example, position 5 is in column 1 and gets a top gap of 12 and a right gap
      // of 12; column 3 gets no right gap.
      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
          final GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
          final int position = parent.getChildAdapterPosition(view);
          final int column = layoutParams.getSpanIndex() % 4;
          outRect.set(0, position > 3 ? itemSpacing : 0, column < 3 ? itemSpacing : 0, 0);
        }
      });

      FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Places the grid below the title.
      rp.topMargin = contentTopMargin;
      layoutContent.addView(recyclerView, rp);

      setContentView(container);

      int width = Resources.getSystem().getDisplayMetrics().widthPixels;
      setWidth(width);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      // A transparent background drawable; setAnimationStyle(0) below turns off the window's own
      // animation, so only startAnim animates.
      ColorDrawable dw = new ColorDrawable(0x00000000);
      setBackgroundDrawable(dw);

      // Because the popup is focusable and touchable outside, outside taps and the back key can
      // close it through the overridden dismiss.
      setOutsideTouchable(true);
      setTouchable(true);
      setFocusable(true);
      setAnimationStyle(0);
    }

    public void setOnTabPopupCallback(PopupTabCallback callback) {
      tabViewAdapter.setCallback(callback);
    }

    /**
     * Uses the category title when it is non-empty, otherwise the default label. The grid is
     * measured up front, capped at the screen width and 70% of the screen height (for example 1400
     * on a 2000-pixel screen). Its height is then fixed to the measured value, so the entry
     * animation knows the distance before the first layout.
     */
    public void setData(KClassResourceFirst category, List<KClassResourceSecond> dataList) {
      title.setText(category != null && !TextUtils.isEmpty(category.getTitle()) ? category.getTitle() : "当前分类");
      tabViewAdapter.updateData(category, dataList, false);
      recyclerView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (DensityUtils.getScreenHeight() * 0.7), View.MeasureSpec.AT_MOST));
      recyclerView.getLayoutParams().height = recyclerView.getMeasuredHeight();
      recyclerView.setLayoutParams(recyclerView.getLayoutParams());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
      super.showAsDropDown(anchor, xoff, yoff, gravity);
      startAnim(true);
    }

    // Returns true when the exit animation will dismiss the window itself
    private boolean startAnim(boolean entry) {
      cancelAnim();
      boolean hasListener = false;
      if (layoutContent != null) {
        float totalHeight = entry ? recyclerView.getMeasuredHeight() + 2 * contentPadding : layoutContent.getHeight();
        contentAnimator = ObjectAnimator.ofFloat(layoutContent, "translationY", entry ? -totalHeight : 0, entry ? 0 : -totalHeight);
        if (!entry) {
          hasListener = true;
          contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              // Calls PopupWindow's own dismiss, because the override would start the exit
              // animation again.
              TabPopupView.super.dismiss();
            }
          });
        }
        contentAnimator.setDuration(250);
        contentAnimator.start();
      }
      if (mask != null) {
        maskAnimator = ObjectAnimator.ofFloat(mask, "alpha", entry ? 0 : 1, entry ? 1 : 0);
        maskAnimator.setDuration(250);
        maskAnimator.start();
      }
      return hasListener;
    }

    public void setSelectedPosition(int selectedPosition) {
      if (tabViewAdapter != null) {
        tabViewAdapter.selectPosition(selectedPosition);
      }
    }

    /**
     * Closes at once only when startAnim set up no exit listener; otherwise the window stays open
     * until the slide-out ends.
     */
    @Override
    public void dismiss() {
      final boolean hasAnim = startAnim(false);
      if (!hasAnim) {
        super.dismiss();
      }
    }

    private void cancelAnim() {
      if (contentAnimator != null) {
        contentAnimator.cancel();
      }
      if (maskAnimator != null) {
        maskAnimator.cancel();
      }
    }

    /**
     * Rebinds the grid so cell sizes from DensityUtils are recomputed.
     */
    public void onConfigurationChanged() {
      tabViewAdapter.notifyDataSetChanged();
    }

    /**
     * Adds getPosition so the button can read the strip's current selection when it opens the
     * popup.
     */
    public interface PopupTabCallback extends TabSelectListener {
      int getPosition();
    }
  }

}
