/*
 * Base for URL-bound detail actions: subclasses keep the target url and host, and react in
 * onAction.
 */
package hema.location;

import com.garroto.hippo.detail.ultron.UltronContext;

public abstract class ActionBase {

    public UltronContext host;
    public String url;

    public ActionBase(String url, UltronContext host) {
        this.url = url;
        this.host = host;
    }

    public abstract void onAction(int id, Object[] args);
}
