/*
 * Keeps one flat list of BizData rows: setScenes replaces it, while updateScenes and setFeedsTab
 * append to it. getItemViewType assigns view types lazily by registering each DX template the
 * first time it sees it. onCreateViewHolder then maps a type back to that template, so a type must
 * have come from getItemViewType before a holder is created for it. Binding either hands the row
 * to the DX presenter or fills a plain vertical layout with text views. The banner's adapter
 * position is recorded on the first bind of a scene with banners, and BannerDelegate later uses it
 * to redraw that row.
 */
package com.garroto.hippo.homepage2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.homepage2.model.HomeScene;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;

import java.util.ArrayList;
import java.util.List;

import hema.location.DXTemplateItem;
import hema.location.DynamicResourceParser;

/**
 * The home list: one row per scene (the page's scenes, then the feeds' scenes), drawn with the DX
 * template the page publishes for its scene type (biz type NEW_HOME_PAGE, as the launcher's
 * template task fetches them), so the card's events reach the app's DX event handlers. A scene
 * without a template shows its title and the titles of its resources
 * (dynamicResources.content[].resources[]). The banner is the first scene that carries "banners".
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same biz type creates the presenter and looks up the templates, so each template found
     * always matches the presenter rendering it.
     */
    private static final String BIZ_TYPE = "NEW_HOME_PAGE";
    /**
     * Zero is reserved for rows with no template, and template types start at one, so the two
     * kinds never collide.
     */
    private static final int TYPE_PLAIN = 0;

    private final Context context;
    private final HMDXPresenter presenter;
    /** The templates in use; a row's view type is its template's index plus one. */
    private final List<DXTemplateItem> templates = new ArrayList<>();
    private final List<BizData> items = new ArrayList<>();
    private HomeScene feedsTabScene;
    private BannerView bannerView;
    private boolean hasMore;
    private boolean hasFeeds;
    private boolean loading;
    private boolean error;

    public HomePageAdapter(Context context, ParentRecyclerView recyclerView) {
        this.context = context;
        this.presenter = HMDXPresenter.create(context, BIZ_TYPE);
        // Handlers are registered once, at construction, so every card this presenter renders
        // reaches the shared DX handlers.
        presenter.registerEventHandlers(DxEventRegistry.handlers);
    }

    public void setScenes(List<HomeScene> scenes, boolean hasMore, boolean hasFeeds) {
        // The old rows, feeds scene and banner are all dropped before appending, so a banner
        // position or feeds scene from the previous list is never reused; bind finds the banner
        // again.
        items.clear();
        feedsTabScene = null;
        bannerView = null;
        updateScenes(scenes, hasMore, hasFeeds);
    }

    /**
     * Appends a further page of scenes.
     */
    public void updateScenes(List<HomeScene> scenes, boolean hasMore, boolean hasFeeds) {
        // Null scenes leave the rows as they are, but the flags still change and the list is still
        // redrawn.
        if (scenes != null) {
            items.addAll(scenes);
        }
        this.hasMore = hasMore;
        this.hasFeeds = hasFeeds;
        // A successful page clears any earlier error flag.
        error = false;
        notifyDataSetChanged();
    }

    public List<BizData> getData() {
        return items;
    }

    public List<BizData> getItems() {
        return items;
    }

    public BizData getItem(int position) {
        // A negative or out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void removeItem(BizData item) {
        // The match uses equals, and only the first equal row is removed.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public int getSceneCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean hasError() {
        return error;
    }

    public boolean hasBanner() {
        return bannerView != null;
    }

    public BannerView getBannerView() {
        return bannerView;
    }

    public void setFeedsTab(Object homeContext, HomeScene scene, boolean refresh, boolean hasMore) {
        // The feeds scene is always kept as the last row. Any earlier one is removed first, so
        // repeated calls replace it and never duplicate it.
        if (feedsTabScene != null) {
            items.remove(feedsTabScene);
        }
        feedsTabScene = scene;
        items.add(scene);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean hasFeedsTab() {
        return feedsTabScene != null;
    }

    public void removeFeedsTab() {
        if (feedsTabScene != null) {
            items.remove(feedsTabScene);
            feedsTabScene = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike updateScenes, this does not notify, so no row is redrawn.
     */
    public void setFeedsState(boolean hasMore, boolean error) {
        this.hasMore = hasMore;
        this.error = error;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject data = items.get(position).getBizData();
        // A row with null data, or whose sceneType has no template, is a plain row.
        DXTemplateItem template = data == null ? null : HMDXPresenter.findTemplate(BIZ_TYPE, data.getString("sceneType"));
        if (template == null) {
            return TYPE_PLAIN;
        }
        // Templates are compared by identifier. Example: rows with templates A, B, then A again
        // get types 1, 2, then 1, because A already sits at index 0. The list only grows, so a
        // template keeps its type.
        for (int i = 0; i < templates.size(); i++) {
            if (template.getIdentifier().equals(templates.get(i).getIdentifier())) {
                return i + 1;
            }
        }
        templates.add(template);
        return templates.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType minus one is the template's index. If the view created is not a DX root
        // wrapper, the row falls back to the plain layout below.
        View card = viewType == TYPE_PLAIN ? null : presenter.createView(templates.get(viewType - 1));
        if (card instanceof HMDXPresenter._DXRootViewWrapper) {
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HMDXPresenter.DXViewHolder(card);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This is an empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BizData item = items.get(position);
        JSONObject data = item.getBizData();
        // Only the first row carrying "banners" is recorded, and its position is its index at bind
        // time.
        if (data != null && bannerView == null && data.getJSONArray("banners") != null) {
            bannerView = new BannerView(position);
        }
        // The holder's view type decides the path, not the row's data. A holder created as plain
        // stays plain.
        if (holder.itemView instanceof HMDXPresenter._DXRootViewWrapper) {
            presenter.render(holder.itemView, data, position, holder, item);
            return;
        }
        LinearLayout row = (LinearLayout) holder.itemView;
        // Recycled rows still hold the previous scene's children, so they are cleared before
        // refilling.
        row.removeAllViews();
        if (data == null) {
            return;
        }
        row.setTag(data.getString("sceneId"));
        row.addView(text(data.getString("title"), 16));
        JSONObject block = data.getJSONObject("dynamicResources");
        JSONArray content = block == null ? null : block.getJSONArray("content");
        // Each index of content is handed to DynamicResourceParser.parse with the whole block. An
        // index whose result is null adds nothing.
        for (int c = 0; content != null && c < content.size(); c++) {
            JSONArray resources = DynamicResourceParser.parse(block, c);
            for (int i = 0; resources != null && i < resources.size(); i++) {
                JSONObject resource = resources.getJSONObject(i);
                if (resource != null) {
                    TextView view = text(resource.getString("title"), 14);
                    view.setTag(resource.getString("id"));
                    row.addView(view);
                }
            }
        }
    }

    /**
     * setTextSize(float) takes scaled pixels (sp), so the 16 and 14 sizes follow the user's font
     * scale.
     */
    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * The banner scene's row: refresh draws it again (after a window change).
     */
    public class BannerView {
        /**
         * The position is fixed when the view is created, so refresh always redraws that index.
         */
        private final int position;

        BannerView(int position) {
            this.position = position;
        }

        public void refresh() {
            notifyItemChanged(position);
        }
    }
}
