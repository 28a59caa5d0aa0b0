package hema.location;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Makes the cart page's tab views: one label each, named as TabUtils lists the tabs. */
public class TabAdapter implements com.garroto.hippo.uikit.tab.HMPagerSliding.TabViewFactory {
    private final Context context;

    public TabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getTabView(int position) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        java.util.List<String> names = TabUtils.getInstance().getTabNames();
        tab.setText(position < names.size() ? names.get(position) : "");
        return tab;
    }
}
