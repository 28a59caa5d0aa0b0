/*
 * Drives a horizontal strip of child-category tabs plus a drop-down panel that lists every tab in
 * a grid. Clicks in the strip or the panel go through selectTab or clearTabSelection, which mark
 * the tab bar, mirror the index into the panel if it exists and report to the change listener.
 * Exposure callbacks from the tab bar go to the select listener instead. init must run before any
 * other call, since the other methods read the views it looks up. The panel is built lazily on the
 * first "more" click and discarded by reset, and popupShowing is shared between onClick and the
 * panel's dismiss to choose between an animated and an immediate close.
 */
package com.garroto.hippo.category.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.google.android.flexbox.FlexboxLayout;
import com.garroto.hippo.category.model.CategoryItemListModel;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.CategoryPageHost;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TabStyleUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.widget.ThirdTabBar;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.DensityUtils;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小类tab容器
 */
public class GoodsTopTabContainer implements View.OnClickListener {

	/**
	 * Receives exposure events from the tab bar: the "all" entry reports through
	 * onChildCatSelected, and an indexed tab reports through onChildCatIndexSelected.
	 */
	public interface ChildCatSelectListener {

		void onChildCatSelected(KChildCatDO dataBean);

		void onChildCatIndexSelected(KChildCatDO dataBean, int index);
	}

	/**
	 * Receives user-driven selection changes; onChildCatCleared is sent when the selection returns
	 * to the "all" entry, which the tab bar marks as index -1.
	 */
	public interface ChildCatChangeListener {

		void onChildCatChanged(KChildCatDO dataBean, int index, boolean scrollTop);

		void onChildCatCleared(KChildCatDO dataBean, boolean scrollTop);
	}

	private Context                context;
	private ThirdTabBar            thirdTabBar;
	private ViewGroup              tabContainer;
	private HMIconFontTextView     moreButton;
	private View                   moreDivider;
	/**
	 * Set when the panel opens and cleared in dismiss and reset; dismiss reads it to pick the
	 * animated path.
	 */
	private boolean                popupShowing;
	private AllTabPopupWindow      allTabPopup;
	private View                   shadowView;
	/**
	 * clearTabSelection does nothing while this is null, so bindSecondCategory must run before a
	 * clear can reach the listener.
	 */
	private KChildCatDO            allCatDo;
	/**
	 * Opaque orange ARGB default, pushed to the tab bar in init and used for the panel item
	 * backgrounds and text colors.
	 */
	private int                    themeColor       = 0xffff6200;
	private CategoryPageHost       categoryPageHost;
	private Animation              expandAnimation, collapseAnimation;
	private ChildCatSelectListener tabSelectListener;
	private ChildCatChangeListener childCatListener;
	private KClassResourceSecond   classResource;

	public void init(Context mContext, View container) {
		context = mContext;
		tabContainer = container.findViewById(R.id.vp_tab);
		moreDivider = container.findViewById(R.id.category_tab_more_diver_right);
		moreButton = container.findViewById(R.id.category_tab_more);
		// Replaces the description and text reported to accessibility services with a fixed label.
		ViewCompat.setAccessibilityDelegate(moreButton, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.setContentDescription("更多三级分类");
				info.setText("更多三级分类");
			}
		});
		moreButton.setOnClickListener(this);
		thirdTabBar = container.findViewById(R.id.category_goods_tabar);
		thirdTabBar.setThemeColor(themeColor);
		thirdTabBar.setTabClickListener(new ThirdTabBar.TabClickListener() {
			@Override
			public void onAllTabClick(ThirdTabBar tabBar) {
				// The false flag reaches onChildCatCleared as its scrollTop argument.
				clearTabSelection(false);
			}

			@Override
			public void onTabClick(ThirdTabBar tabBar, int index, boolean scrollTop) {
				selectTab(index, true, scrollTop);
			}
		});
		thirdTabBar.setTabExposeListener(new ThirdTabBar.TabExposeListener() {
			@Override
			public void onAllTabExpose(ThirdTabBar tabBar) {
				// Either field can still be null if exposure fires before bindSecondCategory or
				// setTabSelectListener.
				if (allCatDo != null && tabSelectListener != null) {
					tabSelectListener.onChildCatSelected(allCatDo);
				}
			}

			@Override
			public void onTabExpose(ThirdTabBar tabBar, int tabIndex) {
				if (tabSelectListener != null) {
					CategoryItemListModel.Tab tab = thirdTabBar.getTab(tabIndex);
					if (tab != null) {
						// Reports the tab's own tabIndex field rather than the position passed in
						// by the bar.
						tabSelectListener.onChildCatIndexSelected(tab.getChildCatDO(), tab.tabIndex);
					}
				}
			}
		});
		//滚动时更新more按钮分隔线的显示与消失
		thirdTabBar.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				updateMoreVisibility();
			}
		});

		shadowView = container.findViewById(R.id.view_shadow);
		initAnimations();
		adjustLayoutSizes();
	}

	private void adjustLayoutSizes() {
		// The 60dp height also sizes the square more button, and the divider's right margin equals
		// it so the divider sits just left of the button; reset calls this again so a changed
		// largeMode is applied.
		int height = DensityUtils.toPx(60);
		tabContainer.getLayoutParams().height = height;
		moreButton.getLayoutParams().width = height;
		moreButton.getLayoutParams().height = height;
		moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.largeMode ? 24 : 16));
		ViewGroup.MarginLayoutParams designDivider =
				(ViewGroup.MarginLayoutParams) moreDivider.getLayoutParams();
		designDivider.rightMargin = height;
		tabContainer.requestLayout();
	}

	private void updateMoreVisibility() {
		// canScrollHorizontally(1) is true while content remains to the right, so the divider
		// disappears once the strip is scrolled to its end.
		moreDivider.setVisibility(thirdTabBar.canScrollHorizontally(1)
				? View.VISIBLE : View.GONE);
	}

	private void initAnimations() {
		// Both rotations pivot on the button centre and keep their end state, leaving the arrow at
		// 180 degrees after expanding and at 0 after collapsing; the null checks reuse existing
		// objects on repeated calls.
		if (null == expandAnimation) {
			expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			expandAnimation.setDuration(200);
			expandAnimation.setFillEnabled(true);
			expandAnimation.setFillAfter(true);
		}

		if (null == collapseAnimation) {
			collapseAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			collapseAnimation.setDuration(200);
			collapseAnimation.setFillEnabled(true);
			collapseAnimation.setFillAfter(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.category_tab_more) {
			// Built from the bar's current data and selection on first open; afterwards updateTabs
			// and selectTab keep it in sync instead of rebuilding.
			if (null == allTabPopup) {
				allTabPopup = new AllTabPopupWindow(context);
				allTabPopup.bindData(thirdTabBar.getData());
				allTabPopup.tabChanged(thirdTabBar.getCurrentTab());
			}
			int height = allTabPopup.getContentView().getHeight();
			// Before its first layout the content height is 0, so it is measured at the popup
			// width; the negative height becomes the starting offset of the slide-in.
			if (height == 0) {
				height = TabStyleUtils.measureHeight(allTabPopup.getContentView(),
						DensityUtils.getScreenWidth() - DensityUtils.toPx(168));
			}
			allTabPopup.getContentView().startAnimation(TabStyleUtils.createShowAnimation(context, -height, 200));
			allTabPopup.showAsDropDown(thirdTabBar);
			showShadowView();
			moreButton.startAnimation(expandAnimation);
			popupShowing = true;
		}
	}

	public void bindSecondCategory(KClassResourceSecond classResource) {
		this.classResource = classResource;
		allCatDo = classResource.getAllCatDOObj();
		thirdTabBar.setAllTab(allCatDo);
		// Posted so the scroll check runs after the bar has laid out with the new all tab.
		thirdTabBar.post(GoodsTopTabContainer.this::updateMoreVisibility);
	}

	public void setThemeColor(int color) {
		themeColor = color;
		if (null != thirdTabBar) {
			thirdTabBar.setThemeColor(themeColor);
		}
	}

	public void updateTabs(boolean scrollTop, List<CategoryItemListModel.Tab> tabs,
	                       String catId) {
		// Rebinding comes before the null check, so a null list empties the panel through
		// bindData's early return.
		if (allTabPopup != null) {
			allTabPopup.bindData(tabs);
		}
		if (tabs == null) {
			tabContainer.setVisibility(View.GONE);
			return;
		}
		// One tab or none hides the strip and skips tracking; for example 3 tabs give VISIBLE and
		// a show event, while 1 tab gives GONE.
		if (tabs.size() > 1) {
			tabContainer.setVisibility(View.VISIBLE);
			trackTabShow();
		} else {
			tabContainer.setVisibility(View.GONE);
		}

		int selectPosition = thirdTabBar.setTabs(tabs, catId);
		moreButton.clearAnimation();
		// The 20ms delay lets the bar's scroll range reflect the new tabs before it is tested.
		thirdTabBar.postDelayed(this::updateMoreButtonVisibility, 20);

		// With scrollTop and no catId or no match, selection falls back to "all"; otherwise
		// selectPosition is selected, and a negative value there updates the bar and panel but
		// sends no change notification.
		if (scrollTop && (TextUtils.isEmpty(catId) || selectPosition < 0)) {
			clearTabSelection(true);
		} else {
			selectTab(selectPosition, true, true);
		}
	}

	private void updateMoreButtonVisibility() {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (thirdTabBar.canScrollHorizontally(1)) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.INVISIBLE);
		}
	}

	private void clearTabSelection(boolean notify) {
		// Without both allCatDo and a listener even the visual selection is left unchanged.
		if (allCatDo != null && childCatListener != null) {
			thirdTabBar.selectTab(-1);
			if (allTabPopup != null) {
				allTabPopup.tabChanged(-1);
			}
			childCatListener.onChildCatCleared(allCatDo, notify);
		}
	}

	public boolean selectTab(int index, boolean notify, boolean scrollTop) {
		// A refused index returns false before the panel or listener is touched; the panel uses
		// the same index as the bar.
		if (!thirdTabBar.selectTab(index)) {
			return false;
		}
		if (allTabPopup != null) {
			allTabPopup.tabChanged(index);
		}
		if (notify && childCatListener != null && index >= 0) {
			CategoryItemListModel.Tab tab = thirdTabBar.getTab(index);
			if (tab != null) {
				childCatListener.onChildCatChanged(tab.getChildCatDO(), tab.tabIndex, scrollTop);
			}
		}

		return true;
	}

	public int getCurrentTab() {
		return thirdTabBar.getCurrentTab();
	}

	public boolean hasPreviousTab() {
		// False for both -1 ("all") and 0, so only a tab after the first counts.
		return getCurrentTab() > 0;
	}

	public boolean isAllTabSelected() {
		return thirdTabBar.getCurrentTab() == -1;
	}

	public void setChildCatListener(ChildCatChangeListener childCatListener) {
		this.childCatListener = childCatListener;
	}

	public void setTabSelectListener(ChildCatSelectListener tabSelectListener) {
		this.tabSelectListener = tabSelectListener;
	}

	private void showShadowView() {
		// The visibility check keeps repeated calls from restarting the fade.
		if (shadowView != null && shadowView.getVisibility() != View.VISIBLE) {
			AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.f);
			showAnim.setDuration(200);
			shadowView.startAnimation(showAnim);
			shadowView.setVisibility(View.VISIBLE);
		}
	}

	private void hideShadowView() {
		if (shadowView != null && shadowView.getVisibility() == View.VISIBLE) {
			AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
			hideAnim.setDuration(200);
			shadowView.startAnimation(hideAnim);
			shadowView.setVisibility(View.GONE);
		}
	}

	public void setTabFilter(CategoryPageHost filter) {
		this.categoryPageHost = filter;
	}

	private boolean isFilterActive() {
		// While true, taps on panel items are ignored.
		return categoryPageHost != null && categoryPageHost.isFilterActive();
	}

	public void reset() {
		// Any open panel is closed at once: popupShowing is cleared and forceDismiss bypasses the
		// animated dismiss; dropping the reference makes the next more click build a fresh panel.
		adjustLayoutSizes();
		thirdTabBar.refresh();
		if (null != allTabPopup) {
			popupShowing = false;
			hideShadowView();
			moreButton.startAnimation(collapseAnimation);
			allTabPopup.forceDismiss();
		}
		allTabPopup = null;
	}

	private void trackTabShow() {
		// Sent only when track params exist; spm-url is the category's spmUrl value with "_tab"
		// appended.
		if (null != classResource && null != classResource.getTrackParams()) {
			Map<String, String> params = new HashMap<>();
			params.put("spm-url",
					TrackParamsUtils.getString(classResource.getTrackParams(), "spmUrl") + "_tab");
			params.put("shopid", ShopUtils.getShopId());
			UtTracker.commitEvent("Page_SubNavigation", "three_cat_tab_show", 0L, params);
		}
	}

	public class AllTabPopupWindow extends PopupWindow {

		/**
		 * Field initializers run before the constructor body, so the inflated view is ready for
		 * setContentView.
		 */
		public View          contentView = LayoutInflater.from(GoodsTopTabContainer.this.context)
				.inflate(R.layout.category_goods_float_tab, null, false);
		public FlexboxLayout flexAllTab;

		public AllTabPopupWindow(Context context) {
			super(context);
			this.setContentView(contentView);
			// Matches the width used to measure the content height in onClick.
			this.setWidth(DensityUtils.getScreenWidth() - DensityUtils.toPx(168));
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// With a transparent background and outside touches enabled, outside taps close the
			// popup through the overridden dismiss; animation style 0 leaves only the manual
			// animations.
			this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.setOutsideTouchable(true);
			this.setTouchable(true);
			this.setFocusable(true);
			this.setAnimationStyle(0);
			flexAllTab = contentView.findViewById(R.id.category_all_three_tabs);
		}

		@Override
		public void dismiss() {
			// While popupShowing is true the slide-out runs for 150ms and the real dismiss follows
			// after 200ms; a second call in that window goes straight to super.dismiss because the
			// flag is already false.
			if (popupShowing) {
				getContentView().startAnimation(TabStyleUtils.createHideAnimation(context, -getContentView().getHeight(), 150));
				hideShadowView();
				moreButton.startAnimation(collapseAnimation);
				popupShowing = false;
				tabContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						forceDismiss();
					}
				}, 200);
			} else {
				super.dismiss();
			}
		}

		public void forceDismiss() {
			super.dismiss();
		}

		public void bindData(List<CategoryItemListModel.Tab> data) {
			flexAllTab.removeAllViews();
			if (data == null) { return; }
			// Three equal columns from the popup width minus 44 more; if toPx(168) were 504 and
			// floatToPx(44) were 132 on a 1080px screen, each item gets (1080 - 504 - 132) / 3 =
			// 148px.
			final int width = (DensityUtils.getScreenWidth() - DensityUtils.toPx(168) - DensityUtils.floatToPx(44.0F)) / 3;
			for (CategoryItemListModel.Tab item : data) {
				TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.category_goods_float_tab_item, flexAllTab, false);
				tv.setText(item.childCatDO.getTitle());
				tv.setPadding(DensityUtils.toPx(6), 0, DensityUtils.toPx(6), 0);
				tv.setMaxLines(2);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.largeMode ? 30 : 24));
				tv.setTag(item);

				tv.setBackground(TabStyleUtils.createItemBackground(themeColor));
				tv.setTextColor(TabStyleUtils.createItemTextColor(themeColor));
				tv.setOnClickListener((v) -> {
					// The panel closes before the selection so its hide animation starts first;
					// selection notifies without scrolling to top.
					if (isFilterActive()) { return; }
					dismiss();
					CategoryItemListModel.Tab target = (CategoryItemListModel.Tab) v.getTag();
					selectTab(target.tabIndex, true, false);
				});
				flexAllTab.addView(tv);
				tv.getLayoutParams().width = width;
				// Item height follows largeMode, 70 or 60.
				tv.getLayoutParams().height = DensityUtils.toPx(CategoryConstants.largeMode ? 70 : 60);
				tv.requestLayout();
				adapterFloatTabItemStyle(item, tv);
			}
		}

		public void tabChanged(int tabIndex) {
			// Only the child whose position equals tabIndex is checked, so -1 unchecks all; this
			// relies on panel order matching the tab indices, and it writes isChecked on the Tab
			// objects stored as tags.
			for (int i = 0; i < flexAllTab.getChildCount(); i++) {
				View child = flexAllTab.getChildAt(i);
				if (child instanceof TextView) {
					TextView tv = (TextView) child;

					CategoryItemListModel.Tab item = (CategoryItemListModel.Tab) tv.getTag();
					if (item != null) {
						item.isChecked = (i == tabIndex);
						adapterFloatTabItemStyle(item, tv);
					}
				}
			}
		}

		public void adapterFloatTabItemStyle(CategoryItemListModel.Tab data, TextView tv) {
			// A checked item draws text with fill plus a 1px stroke for a heavier look, others use
			// plain fill; the checked state and title are also passed to the accessibility
			// description.
			tv.setSelected(data.isChecked);
			if (data.isChecked) {
				tv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
				tv.getPaint().setStrokeWidth(1);
			} else {
				tv.getPaint().setStyle(Paint.Style.FILL);
				tv.getPaint().setStrokeWidth(0);
			}

			AccessibilityChecker.setSelectedDescription(tv, data.childCatDO.getTitle(), data.isChecked);
		}
	}
}
