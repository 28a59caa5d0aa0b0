/*
 * Scrolls one or more RecyclerViews inside a DinamicX template to an index. Scroller ids come from
 * a comma-separated scrollerIds param plus an optional tasingGoodsScrollerId. Each id is looked up
 * in the template's widget tree, and when it resolves to an ak node holding a live RecyclerView, a
 * delayed scroll is posted. The tasingGoodsScrollerId scroller goes back to the start, while the
 * others center the selected item.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.ak;
import com.taobao.android.dinamicx.widget.ay;

import hema.location.NamedTask;
import hema.location.StringCodec;
import hema.location.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ScrollToIndexEvent extends DxEventHandler {
    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
        // String.valueOf turns a missing value into "null", so missing or unparsable numbers fall
        // back to the 0 passed as the second argument.
        int selectedIndex = StringCodec.parseIntOr(String.valueOf(params.get("selectedIndex")), 0);
        int itemWidth = StringCodec.parseIntOr(String.valueOf(params.get("itemWidth")), 0);
        Object scrollerIds = params.get("scrollerIds");
        Object tasingGoodsScrollerId = params.get("tasingGoodsScrollerId");
        if (scrollerIds == null && tasingGoodsScrollerId == null) {
            return;
        }
        List<String> scrollerIdList = new ArrayList<>();
        if (scrollerIds != null) {
            // For example, scrollerIds "a,b" and tasingGoodsScrollerId "c" give [a, b, c]. Ids are
            // not trimmed, so "a, b" yields " b".
            scrollerIdList.addAll(Arrays.asList(scrollerIds.toString().split(",")));
        }
        if (tasingGoodsScrollerId != null) {
            scrollerIdList.add(tasingGoodsScrollerId.toString());
        }

        // The flattened tree is searched first, and the expanded tree only when no flattened one
        // exists.
        ay containerWidgetNode = event.template.getFlattenWidgetNode();
        if (containerWidgetNode == null) {
            containerWidgetNode = event.template.getExpandWidgetNode();
        }
        if (containerWidgetNode == null) {
            return;
        }
        for (String scrollerId : scrollerIdList) {
            ay widgetNode = containerWidgetNode.queryWidgetNodeByUserId(scrollerId);
            if (!(widgetNode instanceof ak)) {
                continue;
            }
            WeakReference<View> viewRef = ((ak) widgetNode).getWRView();
            if (viewRef == null) {
                continue;
            }
            View scrollerView = viewRef.get();
            if (!(scrollerView instanceof RecyclerView)) {
                continue;
            }
            final RecyclerView recyclerView = (RecyclerView) scrollerView;
            try {
                int offset, position;
                position = selectedIndex;
                // Centers the item: a 1080px wide list with itemWidth 300 gives offset 390, so the
                // item's left edge lands 390px in. The width is read now, before the delayed task
                // runs.
                offset = (recyclerView.getWidth() - itemWidth) / 2;

                if (scrollerId.equals(tasingGoodsScrollerId)) {
                    position = 0;
                    offset = 0;
                }

                final int finalPosition = position;
                final int finalOffset = offset;
                // The scroll runs 50 ms later through TaskExecutor, using the copied final values.
                // The layout manager is expected to be a LinearLayoutManager, and that cast
                // happens inside the task, outside this try.
                TaskExecutor.postTaskDelayed(new NamedTask("") {
                    @Override
                    public void run() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (null == layoutManager) {
                            return;
                        }
                        layoutManager.scrollToPositionWithOffset(finalPosition, finalOffset);
                    }
                }, 50);
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public String getEventName() {
        return "scrollToIndex";
    }
}
