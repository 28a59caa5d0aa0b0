/*
 * Web event listener that keeps the ActionTarget given at construction and declares no methods of
 * its own.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.web.WebEventListener;

public class WebEventAdapter implements WebEventListener {

    ActionTarget delegate;

    public WebEventAdapter(ActionTarget delegate) {
        this.delegate = delegate;
    }

}
