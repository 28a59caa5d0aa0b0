/*
 * Lets the user edit a profile signature and save it. The text arrives in the launching intent's
 * "userSign" extra, and a text watcher keeps it to at most five line breaks while updating an
 * "n/100" counter capped at 100. The save button sends the text through SignRepository and, on
 * success, returns it to the caller as the activity result. onCreate must set the layout before
 * initViews looks up the views, and initViews must run before loadUserSign, which writes into the
 * edit text and counter. Most methods first check the static $ipChange hook; when a patch object
 * is installed, it receives the call and its arguments instead, and its return value is passed
 * back.
 */
package com.garroto.hippo.mine.userprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_mine_kmp.SignRepository;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.StringPairConsumer;

import kotlin.Unit;

public class UserProfileSignEditActivity extends TrackFragmentActivity
        implements View.OnClickListener {
    /**
     * Patch hook shared by all instances and read at the top of each guarded method; while it is
     * null, each method runs its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Scratch counter of line breaks seen during the latest onTextChanged scan; it is reset to 0
     * at the start of every scan.
     */
    private int newlineCount;
    /**
     * Signature as received from the intent; it is only read back inside loadUserSign.
     */
    private String userSign;
    private View backButton;
    /**
     * Index of the sixth line break found by the latest scan, or -1 when the text has fewer than
     * six.
     */
    private int cutIndex;
    private EditText editText;
    private TextView countView;
    private TextView saveButton;

    /**
     * Post-increment accessor for the anonymous watcher: it returns the old count and stores count
     * + 1, like newlineCount++.
     */
    public static int incrementNewlineCount(UserProfileSignEditActivity userProfileSignEditActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("276fc4e", new Object[]{userProfileSignEditActivity})).intValue();
        }
        int newlineCount = userProfileSignEditActivity.newlineCount;
        userProfileSignEditActivity.newlineCount = newlineCount + 1;
        return newlineCount;
    }

    /**
     * The setters return the value they store, so a call behaves like an assignment expression.
     */
    public static int setNewlineCount(UserProfileSignEditActivity userProfileSignEditActivity, int count) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("4c6901fb", new Object[]{userProfileSignEditActivity, new Integer(count)})).intValue();
        }
        userProfileSignEditActivity.newlineCount = count;
        return count;
    }

    public static int getNewlineCount(UserProfileSignEditActivity userProfileSignEditActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("99fde8f", new Object[]{userProfileSignEditActivity})).intValue();
        }
        return userProfileSignEditActivity.newlineCount;
    }

    public static int setCutIndex(UserProfileSignEditActivity userProfileSignEditActivity, int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("2a5c67da", new Object[]{userProfileSignEditActivity, new Integer(index)})).intValue();
        }
        userProfileSignEditActivity.cutIndex = index;
        return index;
    }

    public static int getCutIndex(UserProfileSignEditActivity userProfileSignEditActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("10c8c0d0", new Object[]{userProfileSignEditActivity})).intValue();
        }
        return userProfileSignEditActivity.cutIndex;
    }

    /**
     * Static accessors let the anonymous watcher and the save callback reach the private views.
     */
    public static EditText getEditText(UserProfileSignEditActivity userProfileSignEditActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (EditText) ipChange.ipc$dispatch("db2b714d", new Object[]{userProfileSignEditActivity});
        }
        return userProfileSignEditActivity.editText;
    }

    public static TextView getCountView(UserProfileSignEditActivity userProfileSignEditActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("5010c0d3", new Object[]{userProfileSignEditActivity});
        }
        return userProfileSignEditActivity.countView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        this.setContentView(com.quadaren.txd.retail.R.layout.activity_user_sign_edit);
        this.initViews();
        this.loadUserSign();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // findViewById relies on the layout set in onCreate; an id missing from
        // activity_user_sign_edit leaves its field null.
        this.saveButton = this.findViewById(com.quadaren.txd.retail.R.id.save_btn);
        this.saveButton.setOnClickListener(this);
        this.backButton = this.findViewById(com.quadaren.txd.retail.R.id.btn_back);
        this.backButton.setOnClickListener(this);
        this.countView = this.findViewById(com.quadaren.txd.retail.R.id.content_count);
        this.editText = this.findViewById(com.quadaren.txd.retail.R.id.edit_text);
        // The watcher is attached before loadUserSign calls setText, so the initial signature also
        // passes through the line-break check and the counter update.
        this.editText.addTextChangedListener(new TextWatcher() {
            public static transient volatile IpChange $ipChange;

            // Only the patch hook acts here; without a patch, this callback and beforeTextChanged
            // do nothing.
            @Override
            public void afterTextChanged(Editable editable) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("77fdbb29", new Object[]{this, editable});
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("acba1d0", new Object[]{this, charSequence, new Integer(start), new Integer(count), new Integer(after)});
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("67397830", new Object[]{this, charSequence, new Integer(start), new Integer(before), new Integer(count)});
                    return;
                }
                // Null or empty text skips the scan but still reaches the counter update below,
                // which then shows 0/100.
                if (charSequence != null && charSequence.length() > 0) {
                    // Both values are reset before each scan so a count from the previous edit
                    // cannot carry over.
                    setNewlineCount(UserProfileSignEditActivity.this, 0);
                    setCutIndex(UserProfileSignEditActivity.this, -1);
                    // Cut the text at the sixth line break
                    for (int index = 0; index < charSequence.length(); index++) {
                        if (charSequence.charAt(index) == '\n') {
                            incrementNewlineCount(UserProfileSignEditActivity.this);
                            // The scan stops at the sixth '\n'. For example, "a\nb\nc\nd\ne\nf\ng"
                            // has its sixth break at index 11, so cutIndex becomes 11.
                            if (getNewlineCount(UserProfileSignEditActivity.this) == 6) {
                                setCutIndex(UserProfileSignEditActivity.this, index);
                                break;
                            }
                        }
                    }
                    // Only text before cutIndex is kept, which drops the sixth break and
                    // everything after it; the example becomes "a\nb\nc\nd\ne\nf". A sixth break
                    // always sits at index 5 or later, so > 0 here means a sixth break was found.
                    if (getCutIndex(UserProfileSignEditActivity.this) > 0) {
                        String text = charSequence.subSequence(0, getCutIndex(UserProfileSignEditActivity.this)).toString();
                        // setText re-enters onTextChanged. That nested pass finds only five
                        // breaks, leaves cutIndex at -1, and ends without cutting again.
                        getEditText(UserProfileSignEditActivity.this).setText(text);
                        // Places the cursor at the end of the shortened text and then shows a
                        // toast telling the user the text was cut.
                        getEditText(UserProfileSignEditActivity.this).setSelection(text.length());
                        DialogToast.show("\u8d85\u51fa\u6700\u5927\u6362\u884c\u6b21\u6570");
                    }
                }
                Object[] objArr = new Object[1];
                // The counter reads the edit text's current content rather than charSequence, so
                // after a cut it counts the shortened text. Lengths above 100 display as 100; for
                // example, 130 characters shows "100/100".
                objArr[0] = Integer.valueOf(Math.min(getEditText(UserProfileSignEditActivity.this).getText().length(), 100));
                getCountView(UserProfileSignEditActivity.this).setText(String.format("%d/100", objArr));
            }
        });
    }

    private void loadUserSign() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        // Requires the launching intent to carry extras. A missing "userSign" key yields null,
        // which falls through to "0/100".
        this.userSign = this.getIntent().getExtras().getString("userSign");
        if (!TextUtils.isEmpty(this.userSign)) {
            // setText also runs the watcher's line-break check and counter update before the
            // counter is set again on the next line.
            this.editText.setText(this.userSign);
            this.countView.setText(String.format("%d/100", new Object[]{Integer.valueOf(Math.min(this.userSign.length(), 100))}));
            return;
        }
        this.countView.setText("0/100");
    }

    private void submitUserSign() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // The text is copied before the request so the callback can return exactly the submitted
        // text to the caller.
        final String sign = this.editText.getText().toString();
        // The field is disabled while the request is pending; the callback re-enables it on both
        // success and failure.
        this.editText.setEnabled(false);
        SignRepository.api.saveSign(sign, new StringPairConsumer() {
            public static transient volatile IpChange $ipChange;

            @Override
            public Object invoke(Object result, Object message) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return ipChange.ipc$dispatch("77c951db", new Object[]{this, result, message});
                }
                // The repository passes untyped values: the first is cast to Boolean as the
                // success flag and the second to String as the message.
                return onSaveResult((Boolean) result, (String) message);
            }

            public Unit onSaveResult(Boolean success, String message) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return (Unit) ipChange.ipc$dispatch("126846b5", new Object[]{this, success, message});
                }
                getEditText(UserProfileSignEditActivity.this).setEnabled(true);
                if (success) {
                    DialogToast.show("\u4fdd\u5b58\u6210\u529f");
                    Intent intent = new Intent();
                    // The caller receives the saved text under the same "userSign" key it used to
                    // send the original, together with RESULT_OK.
                    intent.putExtra("userSign", sign);
                    UserProfileSignEditActivity.this.setResult(RESULT_OK, intent);
                    UserProfileSignEditActivity.this.finish();
                } else {
                    // On failure the page stays open with the text editable again and shows the
                    // repository's message.
                    DialogToast.show(message);
                }
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
            return;
        }
        // A system back press reports RESULT_CANCELED with no data.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            return;
        }
        if (view.getId() == com.quadaren.txd.retail.R.id.save_btn) {
            this.submitUserSign();
        } else if (view.getId() == com.quadaren.txd.retail.R.id.btn_back) {
            // The on-screen back button only finishes; with no result set, Android delivers its
            // default RESULT_CANCELED.
            this.finish();
        }
    }

    // Routes super calls of patched methods, keyed by the hash of the method descriptor
    public static Object ipc$super(UserProfileSignEditActivity userProfileSignEditActivity, String str, Object... objArr)
            throws InstantReloadException {
        int hashCode = str.hashCode();
        // One hash routes to onBackPressed and the other to onCreate; any other name throws
        // InstantReloadException.
        if (hashCode != -641568046) {
            if (hashCode != 143326307) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        str, Integer.valueOf(str.hashCode()),
                        "com/garroto/hippo/mine/userprofile/activity/UserProfileSignEditActivity"));
            }
            userProfileSignEditActivity.super$onBackPressed();
            return null;
        }
        userProfileSignEditActivity.super$onCreate((Bundle) objArr[0]);
        return null;
    }

    /**
     * These methods expose the superclass implementations to ipc$super, because super calls only
     * compile inside this class.
     */
    private void super$onBackPressed() {
        super.onBackPressed();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
