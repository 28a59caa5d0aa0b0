/*
 * Builds a paged recommendation list and attaches it to a RecommendParentRecyclerView; subclasses
 * supply the page size and business code. createRecycler makes the RecommendRecyclerView once and
 * caches it in a field. Later calls reset the parent's child to the cached list, scroll it to the
 * top, reload it, and return null. The render callback attaches the list to the parent only when
 * page 1 renders, going through attachRecommend and attachToParent. Attaching sizes the list to
 * the parent's measured height and links the two for nested scrolling.
 */
package hema.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.guess.RecommendParentRecyclerView;
import com.garroto.hippo.bizcomponent.guess.RecommendRecyclerView;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class RecommendContainer {
    public static transient volatile IpChange $ipChange;
    private RecommendRecyclerView recyclerView;

    public abstract int getPageSize();

    public abstract String getBizCode();

    /**
     * Callers must handle a null return: a non-null result is a newly built list, while null means
     * the cached list was reset and reloaded. triggerItemIds is applied only on first creation, so
     * later calls with different ids keep the original ones.
     */
    public RecommendRecyclerView createRecycler(Context context, final RecommendParentRecyclerView parentView, String scene, List<String> triggerItemIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RecommendRecyclerView) ipChange.ipc$dispatch("f9d85033", new Object[]{this, context, parentView, scene, triggerItemIds});
        }
        RecommendRecyclerView recommendRecyclerView = this.recyclerView;
        if (recommendRecyclerView != null) {
            // Already created: reuse the existing list and scroll it back to the top
            parentView.resetChild(recommendRecyclerView);
            this.recyclerView.scrollToPosition(0);
            this.recyclerView.reload();
            return null;
        }
        // Reached on the first call only, so the settings below stay fixed for the life of this
        // container.
        this.recyclerView = new RecommendRecyclerView(context);
        this.recyclerView.setTriggerItemIds(triggerItemIds);
        this.recyclerView.setEnableLoadMore(true);
        this.recyclerView.setAutoLoad(true);
        // getPageSize and getBizCode are read once here, capturing the subclass values at
        // creation.
        this.recyclerView.setPageSize(getPageSize());
        this.recyclerView.setShowHeader(true);
        this.recyclerView.setFocusableInTouchMode(false);
        this.recyclerView.setOverScrollMode(2);
        this.recyclerView.setBizCode(getBizCode());
        // onLoadStart and onLoadError do nothing beyond the forwarding check; only onRenderData
        // acts.
        this.recyclerView.setRenderDataCallback(new RecommendRecyclerView.RenderDataCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onLoadStart(int page) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, new Integer(page)});
                }
            }

            @Override
            public void onLoadError(int page, MtopResponse mtopResponse) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("e31568a0", new Object[]{this, new Integer(page), mtopResponse});
                }
            }

            @Override
            public void onRenderData(int page, List<? extends BizData> data) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("52638a8c", new Object[]{this, new Integer(page), data});
                } else if (page == 1) {
                    RecommendContainer.attachRecommend(RecommendContainer.this, parentView);
                }
            }
        });
        return this.recyclerView;
    }

    /**
     * Only reached from the render callback of a list that createRecycler built, so recyclerView
     * is set. Both branches perform the same attach, and the GONE branch makes the list visible
     * first. The height comes from the parent's current measured height: a parent measured at 1800
     * px gives the list a height of 1800. Existing layout params are reused; otherwise new
     * RecyclerView.LayoutParams with MATCH_PARENT width are created.
     */
    private void attachToParent(RecommendParentRecyclerView parentView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9247dd87", new Object[]{this, parentView});
        } else if (this.recyclerView.getVisibility() == View.GONE) {
            this.recyclerView.setVisibility(View.VISIBLE);
            if (!parentView.hasChild(this.recyclerView)) {
                ViewGroup.LayoutParams layoutParams = this.recyclerView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = parentView.getMeasuredHeight();
                    this.recyclerView.setLayoutParams(layoutParams);
                } else {
                    this.recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentView.getMeasuredHeight()));
                }
                // Links parent and child in both directions for nested scrolling before the child
                // is added.
                parentView.setNestedScrollChild(this.recyclerView);
                this.recyclerView.setNestedScrollParent(parentView);
                parentView.addChild(this.recyclerView);
            }
        } else {
            if (!parentView.hasChild(this.recyclerView)) {
                ViewGroup.LayoutParams layoutParams = this.recyclerView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = parentView.getMeasuredHeight();
                    this.recyclerView.setLayoutParams(layoutParams);
                } else {
                    this.recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentView.getMeasuredHeight()));
                }
                parentView.setNestedScrollChild(this.recyclerView);
                this.recyclerView.setNestedScrollParent(parentView);
                parentView.addChild(this.recyclerView);
            }
        }
    }

    /**
     * Static route that lets the anonymous render callback reach the private attachToParent.
     */
    public static void attachRecommend(RecommendContainer recommendContainer, RecommendParentRecyclerView parentView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("61fadfd0", new Object[]{recommendContainer, parentView});
        } else {
            recommendContainer.attachToParent(parentView);
        }
    }
}
