package hema.location;

import com.garroto.hippo.dx.DxEventDispatcher;

/** The order list presenter's event dispatcher: the card events go to the handlers the list registers. */
public class OrderDXEventHandler extends DxEventDispatcher {
}
