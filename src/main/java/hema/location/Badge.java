package hema.location;

import android.view.View;

/** A text badge of a tag row (a coloured, bordered word), made into its view when added to the row. */
public interface Badge {
    View createView();
}
