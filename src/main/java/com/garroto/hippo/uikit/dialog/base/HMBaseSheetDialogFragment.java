package com.garroto.hippo.uikit.dialog.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A sheet that rises from the bottom of the screen: the subclass's layout (getLayoutId) is inflated
 * and handed to initView. An expandable sheet takes the whole height; a draggable one may be
 * swiped away. With sheet options on, the "disable_swipe" argument turns dragging off.
 */
public abstract class HMBaseSheetDialogFragment extends DialogFragment {

    private boolean expandable;
    private boolean draggable = true;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    expandable ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Applies the options the sheet's arguments carry.
     */
    public void setSheetOption(boolean fromArguments) {
        Bundle arguments = getArguments();
        if (fromArguments && arguments != null && arguments.getBoolean("disable_swipe", false)) {
            draggable = false;
        }
    }
}
