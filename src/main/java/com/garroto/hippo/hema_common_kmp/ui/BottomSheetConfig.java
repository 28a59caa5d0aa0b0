/*
 * Holds what a bottom sheet shows: title and subtitle text, an optional header option, and a list
 * of options that callers fill in.
 */
package com.garroto.hippo.hema_common_kmp.ui;

import java.util.ArrayList;
import java.util.List;

/** What a KMP bottom sheet shows (DialogHelper.showBottomSheetDialog): title rows, a header action, options. */
public final class BottomSheetConfig {
    private String title;
    private String subtitle;
    /**
     * Stays null until a header action is set.
     */
    private DialogOption headerOption;
    /**
     * Final and created empty, so getOptions never returns null; callers add rows to the returned
     * list itself, and it keeps them in the order they were added.
     */
    private final List<DialogOption> options = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public DialogOption getHeaderOption() {
        return headerOption;
    }

    public void setHeaderOption(DialogOption headerOption) {
        this.headerOption = headerOption;
    }

    public List<DialogOption> getOptions() {
        return options;
    }
}
