package hema.location;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.DXRootView;

/** Makes the views a page draws its server-described cards into, by view type. */
public class ViewFactory {
    /** A view a template is rendered into. */
    public static final int TYPE_DX = 11;

    private final Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    public View createView(int type) {
        if (type == TYPE_DX) {
            return new DXRootView(context);
        }
        return new View(context);
    }
}
