package hema.location;

import android.graphics.drawable.GradientDrawable;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.ArrayList;
import java.util.List;

/**
 * "gradient": a left-to-right gradient of the colours given ("#rrggbb" texts; ones that are no
 * colour are left out); one colour gives a solid fill, none gives null.
 */
public class GradientParser extends DxFunction {

    @Override
    public String getName() {
        return "gradient";
    }

    @Override
    public Object execute(Object[] args, DXRuntimeContext runtimeContext) {
        Object color;
        List<Integer> colors = new ArrayList<>();
        TdColorParser parser = new TdColorParser();
        for (int i = 0; args != null && i < args.length; i++) {
            color = parser.execute(new Object[]{args[i]}, runtimeContext);
            if (color != null) {
                colors.add((Integer) color);
            }
        }
        if (colors.isEmpty()) {
            return null;
        }
        if (colors.size() == 1) {
            colors.add(colors.get(0));
        }
        int[] values = new int[colors.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colors.get(i);
        }
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, values);
    }
}
