package com.garroto.hippo.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The goods page's coordinator: the list scrolls the app bar (banner, sort bar) only while its
 * checker allows it, so a list that cannot pull down leaves the bar where it is.
 */
public class NestedCoordinatorLayout extends CoordinatorLayout {
    private AppBarLayout appBarLayout;
    private ScrollableChecker checker;

    public NestedCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public NestedCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindAppBar(AppBarLayout appBarLayout, ScrollableChecker checker) {
        this.appBarLayout = appBarLayout;
        this.checker = checker;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        if (checker != null && !checker.isScrollable()) {
            return false;
        }
        return super.onStartNestedScroll(child, target, axes);
    }

    public interface ScrollableChecker {
        boolean isScrollable();
    }
}
