/*
 * Drives a delayed fly animation that moves the home feed's fatigue-scene card into the title bar
 * corner. onHomeResult either schedules showFlyAnimation one second later on a main-thread
 * handler, or hands the fatigue data to the title bar manager as corner info. showFlyAnimation
 * re-checks the activity, the tab and the card's view, then starts a FlyAnimationView whose
 * callbacks remove the card and update the title bar. pendingFatigueData is the shared state:
 * reset clears it and cancels the scheduled run, and destroy resets and unregisters the tab
 * listener.
 */
package hema.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;
import com.garroto.hippo.homepage2.manager.TitleBarManager;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.model.HomeScene;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.TabChangeListener;
import com.garroto.hippo.navigation2.TabState;

import java.util.List;

/**
 * 旋风疲劳度控制器：将首页旋风卡片以飞行动画收起到角标位置。
 */
public class WhirlwindController {

    public static transient volatile IpChange $ipChange;

    /**
     * The scene type that findSceneIndex and removeSceneAt look for.
     */
    private static final int SCENE_TYPE_TIRED_WHIRLWIND = 110003;

    private final Activity activity;
    private final HomePageAdapter adapter;
    private final RecyclerView recyclerView;
    private final TitleBarManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set when a fly is scheduled. It is cleared by reset, by clearPending, by leaving the home
     * tab, and by the end or cancellation of the animation; showFlyAnimation exits while it is
     * null.
     */
    @Nullable
    private JSONObject pendingFatigueData;
    /**
     * Created on the first animation and reused afterwards; reset dismisses it if it is showing,
     * and destroy drops it.
     */
    private FlyAnimationView tooltip;
    @Nullable
    private final TabChangeListener sceneListener;

    public WhirlwindController(@NonNull Activity activity,
                               @NonNull HomePageAdapter adapter,
                               @NonNull RecyclerView recyclerView,
                               @NonNull TitleBarManager manager) {
        this.activity = activity;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.manager = manager;

        // Only a BaseTabActivity gets a tab listener. Switching to any tab other than index 0
        // calls reset, which cancels a pending fly and dismisses the tooltip.
        if (activity instanceof BaseTabActivity) {
            sceneListener = new TabChangeListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onTabChanged(int index, TabState tabState) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("48512fc", new Object[]{this, new Integer(index), tabState});
                        return;
                    }
                    if (index != 0) {
                        reset();
                    }
                }
            };
            ((BaseTabActivity) activity).getTabManager().addTabChangeListener(sceneListener);
        } else {
            sceneListener = null;
        }
    }

    public void onHomeResult(@NonNull HomeResultModel data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("115e8fc0", new Object[]{this, data});
            return;
        }
        // Each new result first cancels any pending or showing animation.
        reset();
        JSONObject fatigue = data.whirlwindFatigueData;
        if (fatigue == null) {
            // Passing null clears the corner info when the result carries no fatigue data.
            manager.onCornerInfo(null);
            return;
        }

        // Computed before the shrink branch but only consulted when the card is not shrinking.
        boolean hasTileItem = findSceneIndex() >= 0;
        boolean shouldShrink = data.whirlwindShouldShrink;
        if (shouldShrink) {
            // If bindCorner returns false, nothing is scheduled and the corner is left as it is.
            if (!manager.bindCorner(fatigue)) {
                return;
            }
            pendingFatigueData = fatigue;
            // showRunnable runs showFlyAnimation after 1000 ms unless reset removes it first.
            handler.postDelayed(showRunnable, 1000L);
            return;
        }
        // When there is no shrinking, a card still present in the feed means the corner info is
        // not set.
        if (hasTileItem) {
            return;
        }
        manager.onCornerInfo(fatigue);
    }

    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        handler.removeCallbacks(showRunnable);
        pendingFatigueData = null;
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
    }

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        reset();
        tooltip = null;
        // Unregisters the listener added in the constructor; reset above has already removed any
        // posted run.
        if (sceneListener != null && activity instanceof BaseTabActivity) {
            ((BaseTabActivity) activity).getTabManager().removeTabChangeListener(sceneListener);
        }
    }

    private void showFlyAnimation() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        JSONObject fatigueData = pendingFatigueData;
        // The posted run can arrive after reset or after the activity starts finishing, and either
        // case makes it a no-op.
        if (fatigueData == null || activity.isFinishing()) {
            return;
        }
        // Off the home tab, the data is dropped without clearPending, so showRightTopArea is not
        // called.
        if (activity instanceof BaseTabActivity && !((BaseTabActivity) activity).isHomeTabSelected()) {
            pendingFatigueData = null;
            return;
        }

        // The index is looked up again because the adapter data can change during the delay.
        int sceneIndex = findSceneIndex();
        if (sceneIndex < 0) {
            clearPending();
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(sceneIndex);
        // A card that is not currently laid out has no view holder. The fly is abandoned and the
        // card is still removed from the feed.
        if (viewHolder == null || viewHolder.itemView == null) {
            clearPending();
            removeSceneAt(sceneIndex);
            return;
        }

        View flyView = viewHolder.itemView;
        View targetView = manager.getCornerImage();
        ViewGroup contentView = getContentView();
        if (targetView == null || contentView == null) {
            clearPending();
            removeSceneAt(sceneIndex);
            return;
        }

        if (tooltip == null) {
            tooltip = new FlyAnimationView(activity, contentView);
        }

        final int position = sceneIndex;
        String cacheUrl = null;
        // picUrl comes from the card's dynamic resources when DynamicResourceParser finds a
        // resource there, and otherwise from the fatigue data; it may be null.
        if (DynamicResourceParser.getResource(getDynamicResources(sceneIndex)) != null) {
            cacheUrl = DynamicResourceParser.getString(getDynamicResources(sceneIndex), "picUrl");
        } else {
            cacheUrl = fatigueData.getString("picUrl");
        }
        final String imageUrl = cacheUrl;
        tooltip.startFly(flyView, targetView, imageUrl, new FlyAnimationView.FlyAnimationListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onFlyStart() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                // At the start, the card is hidden and removed at the captured position if it is
                // still the fatigue scene there, and a placeholder is shown on the right of the
                // title bar.
                flyView.setVisibility(View.INVISIBLE);
                removeSceneAt(position);
                manager.showRightPlaceholder();
            }

            @Override
            public void onFlyEnd() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                    return;
                }
                // At the end, the view's visibility is restored, the right top area is shown, and
                // the image URL is passed to markShown.
                pendingFatigueData = null;
                flyView.setVisibility(View.VISIBLE);
                manager.showRightTopArea(true);
                DynamicResourceParser.markShown(imageUrl);
            }

            @Override
            public void onFlyCancel() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("5889b6a", new Object[]{this});
                    return;
                }
                // A cancelled fly only clears the pending data and restores visibility; the title
                // bar is not updated.
                pendingFatigueData = null;
                flyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private int findSceneIndex() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("596b2de", new Object[]{this})).intValue();
        }
        // Returns the first matching position, or -1 when the data is null or contains no such
        // scene.
        List<BizData> items = adapter.getData();
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            BizData item = items.get(i);
            if (item instanceof HomeScene
                    && ((HomeScene) item).sceneType == SCENE_TYPE_TIRED_WHIRLWIND) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    private JSONObject getDynamicResources(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("eef312bb", new Object[]{this, new Integer(position)});
        }
        BizData item = adapter.getItem(position);
        if (item instanceof HomeScene) {
            return ((HomeScene) item).dynamicResources;
        }
        return null;
    }

    private void removeSceneAt(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(position)});
            return;
        }
        // Re-checks the type at the position, so a stale index never removes a different item.
        BizData item = adapter.getItem(position);
        if (item instanceof HomeScene
                && ((HomeScene) item).sceneType == SCENE_TYPE_TIRED_WHIRLWIND) {
            adapter.removeItem(item);
        }
    }

    private void clearPending() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        pendingFatigueData = null;
        // Abandoning the fly still restores the right top area of the title bar.
        manager.showRightTopArea(true);
    }

    @Nullable
    private ViewGroup getContentView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ViewGroup) ipChange.ipc$dispatch("40865d88", new Object[]{this});
        }
        try {
            // An exception during the lookup is treated as having no content view, which abandons
            // the fly.
            return (ViewGroup) activity.findViewById(android.R.id.content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A single instance serves both postDelayed and removeCallbacks; removeCallbacks matches by
     * instance, so reset can only cancel it because of this.
     */
    private final Runnable showRunnable = () -> showFlyAnimation();
}
