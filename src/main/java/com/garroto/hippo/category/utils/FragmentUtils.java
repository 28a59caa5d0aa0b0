package com.garroto.hippo.category.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment housekeeping of the category screens.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * Removes every fragment the manager holds, at once.
     */
    public static void clearFragments(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    public static void clearChildFragments(FragmentManager manager) {
        clearFragments(manager);
    }

    /**
     * The nearest fragment of the given class among the fragment and its parents, or null.
     */
    public static <T> T findFragment(Fragment fragment, Class<T> clazz) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (clazz.isInstance(f)) {
                return clazz.cast(f);
            }
        }
        return null;
    }
}
