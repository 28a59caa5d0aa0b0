/*
 * Defines the shared life cycle of a list cell that renders one DynamicEntity. bind stores the
 * entity, asks the subclass for a view through createView, then lets bindView wire it. update and
 * setEntity swap the entity later, and only update also calls refresh so the subclass redraws.
 * cellView, entity and context are the state subclasses read, so bind must run before refresh or
 * applyBackground, which touch cellView. Each method with a body first checks the static $ipChange
 * hook and, when one is set, hands the call and its arguments to it instead of running its own
 * body.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.entity.DynamicEntity;

/**
 * cell基类；
 */
public abstract class BaseCell<T extends DynamicEntity> {
    /**
     * Static hook read at the top of each method; while it is null the instanceof checks fail and
     * the methods run their own bodies.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Root view made by the last bind call; it is null until then, so getView, applyBackground and
     * subclass refresh code depend on bind having run.
     */
    public View cellView;
    /**
     * Data being shown; bind, update and setEntity replace it without a runtime type check, so a
     * wrong subtype only fails where a subclass reads it.
     */
    public T entity;
    public Context context;

    public BaseCell(Context context) {
        this.context = context;
    }

    public View getView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("639153eb", new Object[]{this});
        }
        return cellView;
    }

    /**
     * 创建View，填充操作
     */
    public View bind(T entity, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("af23d27e", new Object[]{this, entity, parent});
        }
        this.entity = entity;
        // A new view is created on every call, so rebinding replaces cellView rather than reusing
        // it.
        cellView = createView(LayoutInflater.from(context), parent);
        // Any exception from bindView is swallowed, so the caller still gets the view even if
        // wiring stopped partway.
        try {
            bindView(cellView);
        } catch (Exception ignored) {
        }
        return cellView;
    }

    /**
     * 子类返回View，用于其中可以使用自身定义View
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 填充View
     */
    public abstract void bindView(View cell);

    public void update(DynamicEntity entity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f987e9be", new Object[]{this, entity});
        } else {
            // Unchecked cast: the entity is stored as is, and exceptions from refresh are
            // swallowed just like bindView errors in bind.
            this.entity = (T) entity;
            try {
                refresh();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 重置或者更新Cell数据
     */
    public abstract void refresh();

    public void setEntity(DynamicEntity entity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b5fccbfd", new Object[]{this, entity});
        } else {
            // Unlike update, this does not call refresh, so the view keeps showing the old data
            // until refresh runs.
            this.entity = (T) entity;
        }
    }

    /**
     * cell 自身背景设置；
     */
    public void applyBackground(int bgType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(bgType)});
            return;
        }
        // 重置背景着色
        cellView.setBackgroundTintList(ContextCompat.getColorStateList(AppContextHolder.getAppContext(), R.color.white));

        // The tint was reset to white first, so cases 0 to 3 show their drawable with a white
        // tint; type 4 reuses the case 0 drawable and re-tints it, and any other value keeps the
        // current background with only the white tint applied.
        switch (bgType) {
            case 0:
                cellView.setBackgroundResource(R.drawable.bg_comments_cell);
                break;
            case 1:
                cellView.setBackgroundResource(R.drawable.bg_cell_first_half);
                break;
            case 2:
                // Type 2 uses a plain opaque white color instead of a shaped drawable.
                cellView.setBackgroundColor(0xFFFFFFFF);
                break;
            case 3:
                cellView.setBackgroundResource(R.drawable.bg_cell_latter_half);
                break;
            case 4:
                cellView.setBackgroundResource(R.drawable.bg_comments_cell);
                cellView.setBackgroundTintList(ContextCompat.getColorStateList(AppContextHolder.getAppContext(), R.color.color_ebf5fe));
                break;
        }
    }
}
