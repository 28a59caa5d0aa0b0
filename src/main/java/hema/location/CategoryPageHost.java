package hema.location;

import android.view.View;

/**
 * A page goods are added to the cart from: the view an added item flies to (its cart icon, or the
 * page itself when it shows none); null when there is none to fly to.
 */
public interface CategoryPageHost {

    View getCartView();
}
