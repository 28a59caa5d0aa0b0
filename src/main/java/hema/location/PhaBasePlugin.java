/*
 * Declares a HostListener subclass that adds and overrides nothing.
 */
package hema.location;

import com.garroto.hippo.hybrid.pha.HostListener;

public class PhaBasePlugin extends HostListener {
}
