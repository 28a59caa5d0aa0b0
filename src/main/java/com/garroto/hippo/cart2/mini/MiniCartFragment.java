package com.garroto.hippo.cart2.mini;

import com.garroto.hippo.Cart2Fragment;

/**
 * The mini cart: the cart page's fragment shown in a small panel over another page (its presenter
 * then counts as a mini cart).
 */
public class MiniCartFragment extends Cart2Fragment {
}
