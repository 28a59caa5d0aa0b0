package hema.location;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** A page's template service: it keeps the template views it made, by template name, for reuse. */
public class DinamicXService {
    private final Context context;
    private final Map<String, View> viewCache = new HashMap<>();

    public DinamicXService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, View> getViewCache() {
        return viewCache;
    }
}
