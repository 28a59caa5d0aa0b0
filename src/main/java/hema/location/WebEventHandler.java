/*
 * Keeps the ActionTarget passed in as its delegate and, as a web event listener, declares no
 * methods of its own.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.web.WebEventListener;

public class WebEventHandler implements WebEventListener {
    ActionTarget delegate;

    public WebEventHandler(ActionTarget delegate) {
        this.delegate = delegate;
    }

}
