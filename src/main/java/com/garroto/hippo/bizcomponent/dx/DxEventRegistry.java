/*
 * Holds one shared, static list of DinamicX event handler instances. The list is filled once, when
 * the class is initialized, by an anonymous ArrayList subclass whose instance initializer adds
 * each handler in turn. The list is public and mutable, so any code can read or change it, and
 * entries keep the order in which they are added here.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.IDxEventHandler;

import java.util.ArrayList;
import java.util.List;

public class DxEventRegistry {

    /**
     * Each add creates one handler object at class initialization, so every entry is a single
     * shared instance. Inserting or moving a line here changes the list order.
     */
    public static final List<IDxEventHandler> handlers = new ArrayList<IDxEventHandler>() {
        {

            add(new DefaultDxEventHandler());
            add(new OpenUrlEvent());

            add(new GoodReminderHandler());
            add(new CartOperationEvent());

            //刷新节点内的数据
            add(new RefreshNodeEvent());

            add(new SetStorageEvent());
            //存储dx_cache的缓存。
            add(new HmSetCacheEvent());

            add(new NullEvent());

            //展示toast
            add(new ShowToastEvent());

            add(new MoreCollocationEvent());

            add(new MoreCombinationEvent());
            //更新state数据中的值。
            add(new UpdateStateEvent());
            //滚动到指定index。
            add(new ScrollToIndexEvent());
            add(new AddCalendarHandler());
            add(new CancelCalendarReminderEvent());
            add(new SendTextClickEvent());
            add(new ThumbsDownClickEvent());
            add(new QaRefreshItemsPriceDataEvent());
            add(new QaSelectTabRefreshEvent());
            add(new QaBatchAddSelectedCartItemsEvent());
            add(new QaMultiStepSelectEvent());
            // dx内切换卡片的点击事件
            add(new ChoiceStackNextClickEvent());
            add(new FavoriteRemoveHandler());
            add(new FavoriteShareHandler());
            add(new NotifyEvent());
            // 组合搭配（菜谱）商品的勾选、加减数量与规格选择
            add(new hema.location.RecipeCheckClick());
            add(new hema.location.RecipeQuantityClick());
            add(new hema.location.RecipeSkuPanelClick());
        }
    };
}
