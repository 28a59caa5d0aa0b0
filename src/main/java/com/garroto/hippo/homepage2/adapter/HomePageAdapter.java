package com.garroto.hippo.homepage2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.homepage2.model.HomeScene;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one row per scene, showing its title and the titles of its resources, tagged
 * with its id so a scene's view can be found. The banner is the first scene that carries
 * "banners".
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<BizData> items = new ArrayList<>();
    private HomeScene feedsTabScene;
    private BannerView bannerView;
    private boolean hasMore;
    private boolean hasFeeds;
    private boolean loading;
    private boolean error;

    public HomePageAdapter(Context context, ParentRecyclerView recyclerView) {
        this.context = context;
    }

    public void setScenes(List<HomeScene> scenes, boolean hasMore, boolean hasFeeds) {
        items.clear();
        bannerView = null;
        updateScenes(scenes, hasMore, hasFeeds);
    }

    /**
     * Appends a further page of scenes.
     */
    public void updateScenes(List<HomeScene> scenes, boolean hasMore, boolean hasFeeds) {
        if (scenes != null) {
            items.addAll(scenes);
        }
        this.hasMore = hasMore;
        this.hasFeeds = hasFeeds;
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
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void removeItem(BizData item) {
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

    public void setFeedsState(boolean hasMore, boolean error) {
        this.hasMore = hasMore;
        this.error = error;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        row.removeAllViews();
        BizData item = items.get(position);
        JSONObject data = item.getBizData();
        if (data == null) {
            return;
        }
        row.setTag(data.getString("sceneId"));
        row.addView(text(data.getString("title"), 16));
        JSONArray resources = data.getJSONArray("resources");
        if (resources != null) {
            for (int i = 0; i < resources.size(); i++) {
                JSONObject resource = resources.getJSONObject(i);
                if (resource != null) {
                    TextView view = text(resource.getString("title"), 14);
                    view.setTag(resource.getString("id"));
                    row.addView(view);
                }
            }
        }
        if (bannerView == null && data.getJSONArray("banners") != null) {
            bannerView = new BannerView(row, data.getJSONArray("banners"));
            bannerView.refresh();
        }
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * The banner scene's row: shows its first banner's title.
     */
    public class BannerView {
        private final LinearLayout row;
        private final JSONArray banners;
        private TextView titleView;

        BannerView(LinearLayout row, JSONArray banners) {
            this.row = row;
            this.banners = banners;
        }

        public void refresh() {
            JSONObject first = banners.isEmpty() ? null : banners.getJSONObject(0);
            if (first == null) {
                return;
            }
            if (titleView == null) {
                titleView = text(null, 14);
                row.addView(titleView);
            }
            titleView.setText(first.getString("title"));
        }
    }
}
