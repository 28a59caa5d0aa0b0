/*
 * Turns builder and config objects into platform dialogs. Each show method wraps its work in a
 * NamedTask given to TaskExecutor.postTaskImmediate. The task's run() fetches the top Activity
 * from ActivityStack and returns without showing anything when there is none. The alert path maps
 * an AlertDialogBuilder onto a CommonAlertDialog, the bottom-sheet path fills a
 * BottomSheetListDialog from a BottomSheetConfig, and the popup path builds a BottomPopupDialog
 * from a PopupDialogBuilder's title and message. Click and dismiss handlers pass the originating
 * builder or config to the caller's BooleanCallback.
 */
package com.garroto.hippo.hema_common_kmp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.uikit.dialog.BottomPopupDialog;
import com.garroto.hippo.uikit.dialog.BottomSheetListDialog;
import com.garroto.hippo.uikit.dialog.CommonAlertDialog;

import hema.location.ActivityStack;
import hema.location.BooleanCallback;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DialogHelper {
    public static transient volatile IpChange $ipChange;

    public static final void showKmpAlertDialog(@NotNull final AlertDialogBuilder alertDialogBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2bc90786", new Object[]{alertDialogBuilder});
        } else {
            // The builder is captured by the task, and its getters are only read when run()
            // executes.
            TaskExecutor.postTaskImmediate(new NamedTask("kmpShowAlertDialog") {
                public static transient volatile IpChange $ipChange;

                // Only registered when a dismiss listener exists, so dismissCallback is not null
                // here. The DialogInterface argument is unused.
                private static final void onDismiss(final BooleanCallback<? super AlertDialogBuilder, Unit> dismissCallback, final AlertDialogBuilder alertDialogBuilder, DialogInterface dialogInterface) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("3feec250", new Object[]{dismissCallback, alertDialogBuilder, dialogInterface});
                        return;
                    }
                    dismissCallback.invoke(alertDialogBuilder);
                }

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // With no top Activity, the dialog is dropped silently and none of its
                    // callbacks ever run.
                    Activity activity = ActivityStack.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    CommonAlertDialog alertDialog = new CommonAlertDialog(activity);
                    String title = alertDialogBuilder.getTitle();
                    // A null title or message is simply not passed on, rather than being set as an
                    // empty string.
                    if (title != null) {
                        alertDialog.setTitle(title);
                    }
                    String message = alertDialogBuilder.getMessage();
                    if (message != null) {
                        alertDialog.setMessage(message);
                    }
                    final DialogButton positiveButton = alertDialogBuilder.getPositiveButton();
                    if (positiveButton != null) {
                        // The positive listener takes only the DialogInterface, while the negative
                        // one also receives the clicked index, matching the two CommonAlertDialog
                        // setter shapes.
                        alertDialog.setPositiveButton(positiveButton.getText(), dialogInterface -> onPositiveClick(positiveButton, alertDialogBuilder, dialogInterface));
                    }
                    final DialogButton negativeButton = alertDialogBuilder.getNegativeButton();
                    if (negativeButton != null) {
                        alertDialog.setNegativeButton(negativeButton.getText(), (dialogInterface, which) -> onNegativeClick(negativeButton, alertDialogBuilder, dialogInterface, which));
                    }
                    final BooleanCallback<AlertDialogBuilder, Unit> dismissListener = alertDialogBuilder.getDismissListener();
                    if (dismissListener != null) {
                        alertDialog.setOnDismissListener(dialogInterface -> onDismiss(dismissListener, alertDialogBuilder, dialogInterface));
                    }
                    alertDialog.show();
                }

                // Runs the button callback with the builder before dismissing, so the callback
                // runs while the dialog is still open. With a null callback the click only
                // dismisses. The which index is ignored.
                private static final void onNegativeClick(DialogButton negativeButton, AlertDialogBuilder alertDialogBuilder, DialogInterface dialogInterface, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("77888c48", new Object[]{negativeButton, alertDialogBuilder, dialogInterface, new Integer(which)});
                        return;
                    }
                    BooleanCallback<AlertDialogBuilder, Unit> callback = negativeButton.getCallback();
                    if (callback != null) {
                        callback.invoke(alertDialogBuilder);
                    }
                    dialogInterface.dismiss();
                }

                // Same order as the negative handler: callback first, then dismiss.
                private static final void onPositiveClick(DialogButton positiveButton, AlertDialogBuilder alertDialogBuilder, DialogInterface dialogInterface) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("c1d2a1b", new Object[]{positiveButton, alertDialogBuilder, dialogInterface});
                        return;
                    }
                    BooleanCallback<AlertDialogBuilder, Unit> callback = positiveButton.getCallback();
                    if (callback != null) {
                        callback.invoke(alertDialogBuilder);
                    }
                    dialogInterface.dismiss();
                }
            });
        }
    }

    public static final void showBottomSheetDialog(@NotNull final BottomSheetConfig bottomSheetConfig) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2bc9f044", new Object[]{bottomSheetConfig});
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("showBottomSheetDialog") {
                public static transient volatile IpChange $ipChange;

                // Unlike the option handler, this dismisses the sheet first and only then runs the
                // header callback with the whole config.
                private static final void onHeaderClick(BottomSheetListDialog dialog, DialogOption header, BottomSheetConfig bottomSheetConfig, View view) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("c52666a6", new Object[]{dialog, header, bottomSheetConfig, view});
                    } else {
                        dialog.dismiss();
                        BooleanCallback<BottomSheetConfig, Unit> callback = header.getCallback();
                        if (callback != null) {
                            callback.invoke(bottomSheetConfig);
                        }
                    }
                }

                // Runs the option's callback with the whole config, not with the chosen option,
                // and then dismisses. The right callback is found through the DialogOption
                // captured for each row, so the which index is not used.
                private static final void onOptionClick(DialogOption it, BottomSheetConfig bottomSheetConfig, BottomSheetListDialog dialog, DialogInterface dialogInterface, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("85662e45", new Object[]{it, bottomSheetConfig, dialog, dialogInterface, new Integer(which)});
                        return;
                    }
                    BooleanCallback<BottomSheetConfig, Unit> callback = it.getCallback();
                    if (callback != null) {
                        callback.invoke(bottomSheetConfig);
                    }
                    dialog.dismiss();
                }

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    Activity activity = ActivityStack.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    final BottomSheetListDialog bottomSheetDialog = new BottomSheetListDialog(activity);
                    List<BottomSheetListDialog.Item> items = new ArrayList<>();
                    String title = bottomSheetConfig.getTitle();
                    // A header item is added when either the title or the subtitle is non-empty.
                    // For example, title "" and subtitle "Pick one" make hasHeaderText true and
                    // add an item with an empty title, that subtitle, and null where option rows
                    // pass a click handler.
                    boolean hasHeaderText = title != null && title.length() > 0;
                    if (!hasHeaderText) {
                        String subtitle = bottomSheetConfig.getSubtitle();
                        hasHeaderText = subtitle != null && subtitle.length() > 0;
                    }
                    if (hasHeaderText) {
                        // Added before any option rows, so it always sits first in the list.
                        items.add(new BottomSheetListDialog.Item(bottomSheetConfig.getTitle(), bottomSheetConfig.getSubtitle(), null));
                    }
                    // Hidden unless a header option exists. That option is separate from the
                    // title/subtitle item above and gets its own click listener.
                    bottomSheetDialog.setHeaderVisible(false);
                    final DialogOption headerOption = bottomSheetConfig.getHeaderOption();
                    if (headerOption != null) {
                        bottomSheetDialog.setHeaderVisible(true);
                        bottomSheetDialog.setHeaderText(headerOption.getText());
                        bottomSheetDialog.setOnHeaderClickListener(view -> onHeaderClick(bottomSheetDialog, headerOption, bottomSheetConfig, view));
                    }
                    if (!bottomSheetConfig.getOptions().isEmpty()) {
                        Iterable<DialogOption> options = bottomSheetConfig.getOptions();
                        // collectionSizeOrDefault returns the size for a Collection and 10
                        // otherwise, so this list is presized to the option count.
                        Collection<BottomSheetListDialog.Item> optionItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
                        for (final DialogOption dialogOption : options) {
                            // Each lambda captures its own dialogOption, so a click on the row for
                            // option n runs option n's callback.
                            optionItems.add(new BottomSheetListDialog.Item(dialogOption.getText(), null, (dialogInterface, which) -> onOptionClick(dialogOption, bottomSheetConfig, bottomSheetDialog, dialogInterface, which)));
                        }
                        items.addAll(optionItems);
                    }
                    // With no header text and no options, setItems is skipped, but the empty sheet
                    // is still shown.
                    if (!items.isEmpty()) {
                        bottomSheetDialog.setItems(items);
                    }
                    bottomSheetDialog.show();
                }
            });
        }
    }

    public static final void showBottomPopupDialog(@NotNull final PopupDialogBuilder popupDialogBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2bc97be5", new Object[]{popupDialogBuilder});
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("showBottomPopupDialog") {
                public static transient volatile IpChange $ipChange;

                private static final void onDismiss(final BooleanCallback<? super PopupDialogBuilder, Unit> dismissCallback, final PopupDialogBuilder popupDialogBuilder2, DialogInterface dialogInterface) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("539695d1", new Object[]{dismissCallback, popupDialogBuilder2, dialogInterface});
                        return;
                    }
                    dismissCallback.invoke(popupDialogBuilder2);
                }

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    Activity activity = ActivityStack.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    PopupDialogBuilder popupDialogBuilder2 = popupDialogBuilder;
                    String title = popupDialogBuilder2.getTitle();
                    // Both title and message are required. If either is null the task returns,
                    // nothing is shown, and the dismiss listener is never registered.
                    if (title == null) {
                        return;
                    }
                    String message = popupDialogBuilder2.getMessage();
                    if (message == null) {
                        return;
                    }
                    BottomPopupDialog popupDialog = BottomPopupDialog.create(activity, title, message);
                    final BooleanCallback<PopupDialogBuilder, Unit> dismissListener = popupDialogBuilder.getDismissListener();
                    if (dismissListener != null) {
                        // Called with the builder, not the dialog, just as in the alert path.
                        popupDialog.setOnDismissListener(dialogInterface -> onDismiss(dismissListener, popupDialogBuilder, dialogInterface));
                    }
                    popupDialog.show();
                }
            });
        }
    }
}
