package hema.location;

import com.garroto.hippo.dx.DxEventDispatcher;

/** The cart manage page's template events go to the listeners its manager registers. */
public class ManageEventDispatcher extends DxEventDispatcher {
}
