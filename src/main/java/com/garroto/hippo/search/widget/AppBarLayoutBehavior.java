package com.garroto.hippo.search.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The results' app bar behaviour: the bar moves with the list only; dragging the bar itself
 * (its filters and categories) does not scroll it.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutBehavior() {
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
    }
}
