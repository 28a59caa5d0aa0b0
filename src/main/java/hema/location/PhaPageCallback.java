/*
 * Declares a PageCallback implementation with an empty class body.
 */
package hema.location;

import com.garroto.hippo.hybrid.pha.PageCallback;

public class PhaPageCallback implements PageCallback {
}
