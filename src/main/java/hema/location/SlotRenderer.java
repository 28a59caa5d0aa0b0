/*
 * createView builds a slot's view; bindView then fills that view from JSON data and a SlotContext.
 */
package hema.location;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public interface SlotRenderer {
    void bindView(@NonNull View view, @NonNull JSONObject data, @NonNull SlotContext slotContext);

    @NonNull
    View createView(@NonNull Context context);
}
