/*
 * Takes key events and touch samples for an activity, and for each one passes a callback to the
 * inherited dispatch. The accept bodies of both callbacks are empty, so the activity, event or
 * sample, and timestamp are not used in them.
 */
package hema.location;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor the users' input
 */
public class InputTracker extends ListenerRegistry<Object>
{

    private final List<Object> listeners2 = new ArrayList<>();

    public void onKeyEvent(final Activity activity, final KeyEvent event, final long timestamp)
    {
        dispatch(new Callback<Object>()
        {
            @Override
            public void accept(Object listener)
            {
            }
        });

    }

    public void onTouchSample(final Activity activity, final ScrollSample sample, final long timestamp)
    {
        dispatch(new Callback<Object>()
        {
            @Override
            public void accept(Object listener)
            {
            }
        });
    }


}
