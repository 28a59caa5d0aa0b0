package hema.location;

import android.app.Activity;

/** The evaluation center as its tab fragments see it: the page, and where they report counts. */
public interface EvaluationPageHost {
    Activity getActivity();

    /** A tab's list learned how many entries it holds. */
    void onCountUpdated(Object caller, int count);
}
