/*
 * Lets the user edit a nickname, submit it through NickApi and hand the accepted value back to the
 * calling screen. onCreate inflates the layout, wires the back and confirm buttons and a
 * tap-outside handler that hides the keyboard, then fills the editor from the "text" intent extra
 * or shows a hint. Confirm sends the editor text to NickApi.updateNick; on success the text is
 * returned under "editNick" with RESULT_OK and the activity finishes, and on failure the returned
 * message is shown in a toast. Back, from the button or the system, finishes at once when the
 * field is empty and otherwise asks first through one reusable AlertDialog that onDestroy
 * dismisses.
 */
package com.garroto.hippo.mine.userprofile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_mine_kmp.NickApi;
import com.garroto.hippo.mine.userprofile.view.personal.EditCountDownView;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityInitializer;
import hema.location.ClickListenerWrapper;
import hema.location.StringPairConsumer;

import kotlin.Unit;

public class EditNickActivity extends TrackFragmentActivity {

    /**
     * Shared by the whole class: when it holds an IpChange, each method passes its receiver and
     * arguments to ipc$dispatch under a fixed key and skips its own body, including the return
     * value for getters.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Looked up in initViews; loadIntentText, submitNick and setResultAndFinish read it without a
     * null check, so they depend on initViews having run first, while handleBack checks it for
     * null.
     */
    private EditCountDownView editView;
    /**
     * Built at most once by handleBack and reused for later back presses; onDestroy dismisses it
     * and sets it back to null.
     */
    private AlertDialog exitDialog;

    /**
     * Static bridge called by the back-button listener; it reaches the private handleBack unless
     * $ipChange takes the call.
     */
    public static void onBackClick(EditNickActivity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7909bdc5", new Object[]{activity});
        } else {
            activity.handleBack();
        }
    }

    /**
     * Static bridge called by the confirm-button listener, leading to submitNick.
     */
    public static void onConfirmClick(EditNickActivity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1577ba24", new Object[]{activity});
        } else {
            activity.submitNick();
        }
    }

    /**
     * Gives the container click listener the editor so it can hide the keyboard.
     */
    public static EditCountDownView getEditView(EditNickActivity activity) {
        IpChange ipChange = $ipChange;
        return (EditCountDownView)(ipChange instanceof IpChange ? ipChange.ipc$dispatch("6789575", new Object[]{activity}) : activity.editView);
    }

    /**
     * Called from the NickApi callback when the update succeeded, which leads to returning the
     * result and finishing.
     */
    public static void onNickValid(EditNickActivity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4e53b2e2", new Object[]{activity});
        } else {
            activity.setResultAndFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_immersion_container);
            ActivityInitializer.init(this);
            // Must come before loadIntentText, because that method writes into editView, which
            // initViews looks up.
            this.initViews();
            this.loadIntentText();
        }
    }

    private void bindClickListeners() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else {
            this.findViewById(R.id.tv_personal_back).setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public final void onClick(View it) {
                    IpChange clickIpChange = $ipChange;
                    if (clickIpChange instanceof IpChange) {
                        clickIpChange.ipc$dispatch("8dfcefe2", new Object[]{this, it});
                    } else {
                        EditNickActivity.onBackClick(EditNickActivity.this);
                    }
                }
            }));
            this.findViewById(R.id.tv_personal_confirm).setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public final void onClick(View it) {
                    IpChange clickIpChange = $ipChange;
                    if (clickIpChange instanceof IpChange) {
                        clickIpChange.ipc$dispatch("8dfcefe2", new Object[]{this, it});
                    } else {
                        EditNickActivity.onConfirmClick(EditNickActivity.this);
                    }
                }
            }));
        }
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            this.bindClickListeners();
            ViewGroup container = this.findViewById(R.id.ll_container);
            this.editView = this.findViewById(R.id.edit_count_down);
            // Passes a maximum of 10 to the editor view; how the count is measured and enforced is
            // up to EditCountDownView.
            this.editView.setMaxCount(10);
            // A tap anywhere on the container outside the editor hides the soft keyboard.
            container.setOnClickListener(new View.OnClickListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public final void onClick(View it) {
                    IpChange clickIpChange = $ipChange;
                    if (clickIpChange instanceof IpChange) {
                        clickIpChange.ipc$dispatch("8dfcefe2", new Object[]{this, it});
                    } else {
                        EditNickActivity.getEditView(EditNickActivity.this).hideSoftInputFromWindow(EditNickActivity.this);
                    }
                }
            });
        }
    }

    private void loadIntentText() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else {
            Intent intent = this.getIntent();
            // Without an intent nothing is filled in and the keyboard is not raised.
            if (intent != null) {
                String text = intent.getStringExtra("text");
                // A null or empty extra shows the hint text; any other value is put into the field
                // as the current nickname.
                if (TextUtils.isEmpty(text)) {
                    this.editView.setEditHint(this.getString(R.string.personal_nick_edit_hint));
                } else {
                    this.editView.setEditText(text);
                }

                // The keyboard is raised in both cases so the user can type at once.
                this.editView.showSoftInputFromWindow(this);
            }
        }
    }

    private void submitNick() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        } else {
            // The text is sent exactly as read from the editor; whether it is accepted is decided
            // only by the success flag the callback receives.
            String nick = this.editView.getEditText();
            NickApi.INSTANCE.updateNick(nick, new StringPairConsumer() {

                public static transient volatile IpChange $ipChange;

                // Success goes on to set the result and finish; otherwise the activity stays open
                // and msg is shown in a toast so the user can edit and confirm again.
                public Unit onResult(Boolean success, String msg) {
                    IpChange resultIpChange = $ipChange;
                    if (resultIpChange instanceof IpChange) {
                        return (Unit)resultIpChange.ipc$dispatch("126846b5", new Object[]{this, success, msg});
                    } else {
                        if (success) {
                            EditNickActivity.onNickValid(EditNickActivity.this);
                        } else {
                            DialogToast.show(msg);
                        }

                        return null;
                    }
                }

                @Override
                public Object invoke(Object first, Object second) {
                    IpChange invokeIpChange = $ipChange;
                    if (invokeIpChange instanceof IpChange) {
                        return invokeIpChange.ipc$dispatch("77c951db", new Object[]{this, first, second});
                    } else {
                        return this.onResult((Boolean)first, (String)second);
                    }
                }

            });
        }
    }

    private void setResultAndFinish() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
        } else {
            Intent intent = new Intent();
            // Reads the editor again at this point, so the returned nickname is what was on screen
            // when the success arrived.
            intent.putExtra("editNick", this.editView.getEditText());
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String)ipChange.ipc$dispatch("707fddc9", new Object[]{this}) : super.getPageName();
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String)ipChange.ipc$dispatch("5f70f9aa", new Object[]{this}) : super.getSpmcnt();
    }

    private void handleBack() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
        } else {
            // A null editor or an empty field finishes straight away with no prompt.
            if (this.editView != null && !TextUtils.isEmpty(this.editView.getEditText())) {
                // A finishing or destroyed activity cannot show a dialog, so that case falls
                // through to the plain finish below.
                if (!this.isFinishing() && !this.isDestroyed()) {
                    AlertDialog dialog = this.exitDialog;
                    // Repeated back presses while the prompt is up are ignored instead of stacking
                    // dialogs.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }

                    if (this.exitDialog == null) {
                        // The positive button finishes without setting a result, so the caller
                        // gets RESULT_CANCELED; the negative button has no listener and only
                        // closes the dialog.
                        this.exitDialog = (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.personal_back_notice_title)).setMessage(this.getString(R.string.personal_back_notice_content)).setPositiveButton(this.getString(R.string.personal_back_confirm), new DialogInterface.OnClickListener() {

                            public static transient volatile IpChange $ipChange;

                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                IpChange clickIpChange = $ipChange;
                                if (clickIpChange instanceof IpChange) {
                                    clickIpChange.ipc$dispatch("7e49304d", new Object[]{this, dialogInterface, new Integer(which)});
                                } else {
                                    EditNickActivity.this.finish();
                                }
                            }
                        }).setNegativeButton(this.getString(R.string.personal_back_cancel), null).create();
                    }

                    // Any Throwable from show falls back to finishing, so a back press never
                    // leaves the user stuck on the screen.
                    try {
                        this.exitDialog.show();
                        return;
                    } catch (Throwable e) {
                        this.finish();
                        return;
                    }
                }

                this.finish();
            } else {
                this.finish();
            }

        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
        } else {
            // Dismisses a showing prompt before super.onDestroy so the dialog does not outlive the
            // activity's window.
            AlertDialog dialog = this.exitDialog;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                this.exitDialog = null;
            }

            super.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
        } else {
            // System back goes through the same prompt logic instead of super.onBackPressed.
            this.handleBack();
        }
    }

    // Routes hot-patch calls to the superclass implementations.
    public static Object ipc$super(EditNickActivity activity, String name, Object... args) throws InstantReloadException {
        // Matches on the name's hash code; a name with no case throws InstantReloadException
        // carrying the name, its hash and this class path.
        switch (name.hashCode()) {
            case -1504501726:
                activity.super$onDestroy();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) args[0]);
                return null;
            case 1601239466:
                return activity.super$getSpmcnt();
            case 1887428041:
                return activity.super$getPageName();
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()),
                        "com/garroto/hippo/mine/userprofile/activity/EditNickActivity"));
        }
    }

    /**
     * These private helpers let the static ipc$super call the superclass versions, which it could
     * not reach through a super call of its own.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String super$getSpmcnt() {
        return super.getSpmcnt();
    }

    private String super$getPageName() {
        return super.getPageName();
    }
}
