package hema.location;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/** A text slot of a merged-image card: its content, in its style's color and size (sp) when given. */
public class TextSlotRenderer implements SlotRenderer {

    @Override
    @NonNull
    public View createView(@NonNull Context context) {
        return new TextView(context);
    }

    @Override
    public void bindView(@NonNull View view, @NonNull JSONObject data, @NonNull SlotContext slotContext) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView text = (TextView) view;
        text.setText(data.getString("content"));
        JSONObject style = data.getJSONObject("style");
        if (style != null) {
            try {
                if (style.containsKey("color")) {
                    text.setTextColor(Color.parseColor(style.getString("color")));
                }
            } catch (IllegalArgumentException e) {
                // an unreadable color keeps the default
            }
            if (style.containsKey("fontSize")) {
                text.setTextSize(style.getFloatValue("fontSize"));
            }
        }
    }
}
