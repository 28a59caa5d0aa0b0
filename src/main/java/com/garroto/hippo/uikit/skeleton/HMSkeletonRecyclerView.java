package com.garroto.hippo.uikit.skeleton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A goods list that its page fills with placeholder rows until the goods arrive.
 */
public class HMSkeletonRecyclerView extends RecyclerView {
    public HMSkeletonRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HMSkeletonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HMSkeletonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
