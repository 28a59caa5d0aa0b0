/*
 * Placeholder cell that gives the list a blank view and has no local work for bind or refresh.
 * Only the $ipChange hook, when set, receives those calls.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class EmptyCell extends BaseCell {
    public static transient volatile IpChange $ipChange;

    /**
     * Always throws InstantReloadException naming the requested string and its hash code; it never
     * calls a superclass method.
     */
    public static Object ipc$super(EmptyCell emptyCell, String str, Object... objArr) throws InstantReloadException {
        str.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "hm/cst"));
    }

    public EmptyCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("1cc208fb", new Object[]{this, inflater, parent});
        }
        // No inflater or parent is used; the bare View has no content, so the cell adds an empty
        // view to the list.
        return new View(context, null);
    }

    @Override
    public void bindView(View cell) {
        // No local body: without a hook this method does nothing, so bind returns the blank view
        // unchanged.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, cell});
        }
    }

    @Override
    public void refresh() {
        // Same as bindView: update still stores the new entity in the base class, but nothing is
        // redrawn.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        }
    }
}
