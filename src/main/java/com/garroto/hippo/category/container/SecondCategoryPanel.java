/*
 * Runs the horizontal strip of second-level categories inside an AppBarLayout and sends both item
 * taps and programmatic picks down one selection path. The constructor builds the RecyclerView,
 * its centering layout manager, the edge spacing and the adapter. setData refills the item list
 * and selects a default. Every selection goes through selectItemAt, which updates panel and
 * adapter state, posts a smooth scroll to the item, notifies the CategorySelectedListener and
 * sends a tracking event when the category id changes. The static accessors let the anonymous
 * classes created here reach the panel's private state.
 */
package com.garroto.hippo.category.container;

import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.category.ChafingDishSceneActivity;
import com.garroto.hippo.category.adapter.ChafingDishSecondCategoryAdapter;
import com.garroto.hippo.category.model.StyleAttribute;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.uikit.layoutmanager.CenterLinearLayoutManager;

import hema.location.DensityUtils;
import hema.location.TrackHelper;
import hema.location.TrackParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondCategoryPanel {
    /**
     * When set, each panel method below hands its arguments to ipc$dispatch under a fixed key
     * instead of running its body.
     */
    public static transient volatile IpChange $ipChange;
    private final ChafingDishSceneActivity activity;
    private final AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChafingDishSecondCategoryAdapter adapter;
    private CategorySelectedListener listener;
    /**
     * Cleared and refilled in place but never reassigned, so the reference passed to the adapter
     * constructor and returned by getItems stays the same object.
     */
    private List<KClassResourceSecond> items = new ArrayList<>();
    private KClassResourceSecond selectedItem;
    private int selectedIndex;
    /**
     * Null until setStyle or applyStyleJson runs. It reaches the adapter only inside setData, so a
     * style set after the last setData is not given to the adapter.
     */
    private StyleAttribute style;
    /**
     * The last category a tracking event was sent for, used to skip repeat events for the same
     * category id.
     */
    private KClassResourceSecond trackedItem;
    /**
     * Stays true until the first tracking event is sent, so only that event reports isdefaultclick
     * as true.
     */
    private boolean firstClick = true;

    public interface CategorySelectedListener {
        void onCategorySelected(KClassResourceSecond category, int index);
    }

    // Accessors used by the inner classes.
    public static List accessItems(SecondCategoryPanel panel) {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (List)ipChange.ipc$dispatch("362e458", new Object[]{panel}) : panel.items;
    }

    public static void selectPositionOf(SecondCategoryPanel panel, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ab906d4", new Object[]{panel, position});
        } else {
            panel.selectItemAt(position);
        }
    }

    public static RecyclerView getRecyclerView(SecondCategoryPanel panel) {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (RecyclerView)ipChange.ipc$dispatch("aaaf2455", new Object[]{panel}) : panel.recyclerView;
    }

    public static LinearLayoutManager getLayoutManager(SecondCategoryPanel panel) {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (LinearLayoutManager)ipChange.ipc$dispatch("a00a8960", new Object[]{panel}) : panel.layoutManager;
    }

    public SecondCategoryPanel(ChafingDishSceneActivity activity, AppBarLayout appBarLayout) {
        this.activity = activity;
        this.appBarLayout = appBarLayout;
        this.initViews();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        ViewCompat.setBackground(this.appBarLayout, new ColorDrawable(Color.TRANSPARENT));
        this.recyclerView = this.appBarLayout.findViewById(R.id.second_category_layout);
        // With no item animator, data changes and selection updates redraw without change
        // animations.
        this.recyclerView.setItemAnimator(null);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps items in their normal,
        // unreversed order.
        this.layoutManager = new CenterLinearLayoutManager(this.appBarLayout.getContext(), 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Extra spacing before the first item and after the last one.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public static transient volatile IpChange $ipChange;

            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("84db4eca", new Object[]{this, outRect, view, parent, state});
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets 18 dp on its left and the last item gets 18 dp on its right.
                // With a single item the first branch wins, so that item gets left spacing only.
                // The last index comes from the live items list through the accessor.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = DensityUtils.dpToPx(18);
                } else if (position == accessItems(SecondCategoryPanel.this).size() - 1) {
                    outRect.right = DensityUtils.dpToPx(18);
                }

            }
        });
        this.adapter = new ChafingDishSecondCategoryAdapter(this.items);
        this.recyclerView.setAdapter(this.adapter);
        // style is still null here because initViews runs inside the constructor before any
        // setStyle call; setData later gives the adapter the real style.
        this.adapter.setStyle(this.style);
        this.adapter.setListener(new ChafingDishSecondCategoryAdapter.OnItemClickListener() {
            public static transient volatile IpChange $ipChange;

            public void onItemClick(View view, KClassResourceSecond second, int position) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("120d2217", new Object[]{this, view, second, position});
                    return;
                }
                // Taps use the same selectItemAt path as programmatic selection, so they also
                // scroll, notify and track.
                selectPositionOf(SecondCategoryPanel.this, position);
            }
        });
    }

    public void applyStyleJson(JSONObject page) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("266fb88", new Object[]{this, page});
            return;
        }
        // A missing page or a missing style object leaves the current style unchanged; fastjson
        // maps the style object's fields onto StyleAttribute.
        if (page != null) {
            JSONObject styleObject = page.getJSONObject("style");
            if (styleObject != null) {
                this.setStyle((StyleAttribute)styleObject.toJavaObject(StyleAttribute.class));
            }
        }

    }

    public void setStyle(StyleAttribute style) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d60708ba", new Object[]{this, style});
        } else {
            this.style = style;
        }

    }

    public void setOnCategorySelectedListener(CategorySelectedListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cb2ede72", new Object[]{this, listener});
        } else {
            this.listener = listener;
        }

    }

    public List<KClassResourceSecond> getItems() {
        IpChange ipChange = $ipChange;
        return ipChange != null && ipChange instanceof IpChange ? (List)ipChange.ipc$dispatch("627608df", new Object[]{this}) : this.items;
    }

    public void updateCategoryExtras(Map<String, Integer> newCarts) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, newCarts});
        } else if (this.activity != null && this.adapter != null) {
            this.adapter.setSelectedCounts(newCarts);
        }

    }

    /**
     * res must be non-null, since addAll is called on it. Example: with five items, defaultIndex 2
     * selects item 2, scrolls to it, notifies the listener and tracks it. defaultIndex 7 still
     * goes to the adapter, but selectItemAt rejects it, so nothing is selected or notified. Index
     * 0 skips the first adapter call and relies on selectItemAt alone.
     */
    public void setData(List<KClassResourceSecond> res, int defaultIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("19a074ca", new Object[]{this, res, defaultIndex});
        } else {
            this.items.clear();
            this.items.addAll(res);
            this.adapter.setStyle(this.style);
            this.adapter.notifyDataSetChanged();
            if (defaultIndex > 0) {
                this.adapter.setSelectedPosition(defaultIndex);
            }

            this.selectItemAt(defaultIndex);
        }
    }

    private void selectItemAt(final int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, position});
        } else if (position >= 0 && position < this.items.size()) {
            this.selectedIndex = position;
            this.selectedItem = (KClassResourceSecond)this.items.get(position);
            this.adapter.setSelectedPosition(position);
            // The scroll is posted so it runs after any pending layout from a data change. It
            // builds a fresh RecyclerView.State and may run after the listener below has already
            // been called.
            this.recyclerView.post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    } else {
                        com.garroto.hippo.category.container.SecondCategoryPanel.getLayoutManager(SecondCategoryPanel.this).smoothScrollToPosition(com.garroto.hippo.category.container.SecondCategoryPanel.getRecyclerView(SecondCategoryPanel.this), new RecyclerView.State(), position);
                    }
                }
            });
            // Called on every valid selection, including a repeat of the current item, so the
            // listener sees repeats; only the tracking step below filters them.
            if (this.listener != null) {
                this.listener.onCategorySelected(this.selectedItem, this.selectedIndex);
            }

            this.trackItemClick(this.selectedItem);
        }
    }

    /**
     * Public entry for programmatic selection, with the same bounds check and side effects as a
     * tap.
     */
    public void selectIndex(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, index});
        } else {
            this.selectItemAt(index);
        }
    }

    private void trackItemClick(KClassResourceSecond category) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (category != null) {
                // TextUtils.equals treats two null ids as equal. Example: selecting A from setData
                // sends isdefaultclick=true, selecting B then sends false, and selecting B again
                // sends nothing.
                if (this.trackedItem == null || !TextUtils.equals(this.trackedItem.getCatId(), category.getCatId())) {
                    this.trackedItem = category;
                    Map<String, String> props = new HashMap();
                    props.put("isdefaultclick", String.valueOf(this.firstClick));
                    this.firstClick = false;
                    TrackHelper.track(new TrackParams(props), TrackParamsUtils.convert(category.getTrackParams()), false);
                }
            }
        } else {
            ipChange.ipc$dispatch("fa4611ea", new Object[]{this, category});
        }
    }
}
