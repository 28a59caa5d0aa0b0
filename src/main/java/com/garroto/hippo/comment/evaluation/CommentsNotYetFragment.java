package com.garroto.hippo.comment.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import hema.location.EvaluationPageHost;

/**
 * The "to review" tab: the orders whose goods wait for a review. The page's list request is not part of the
 * first commit, so the tab holds its (empty) list container; refresh and pull-to-refresh
 * switching are kept for the host.
 */
public class CommentsNotYetFragment extends Fragment {

    private final EvaluationPageHost host;
    private boolean refreshEnabled = true;

    public CommentsNotYetFragment(EvaluationPageHost host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void refresh(boolean showLoading) {
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }
}
