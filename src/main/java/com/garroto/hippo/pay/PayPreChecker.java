/*
 * Runs a payment-code pre-check after login: it generates a pay code for the stored account number
 * of the current user, hands the code on, then signals completion through a posted task.
 * getInstance() lazily builds the single instance and, at that moment, registers a login listener
 * whose onSuccess runs startPreCheck on a background task with the application context. The
 * checking flag drops new starts while one is running, and callbackNotified lets only the first
 * finishPreCheck post the completion task. Each method defers to ipc$dispatch when the static
 * $ipChange hook is set.
 */
package com.garroto.hippo.pay;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.pay.action.PayAction;

import hema.location.AppContextHolder;
import hema.location.ConfigCenter2;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPreChecker {
    public static transient volatile IpChange $ipChange;
    /**
     * Created lazily under the class lock in getInstance().
     */
    private static PayPreChecker instance;
    private PreCheckCallback callback;
    /**
     * True from the start of doPreCheck's pay-code work until finishPreCheck runs; startPreCheck
     * does nothing while it is set.
     */
    private boolean checking;
    /**
     * Read through isReady(); doPreCheck returns without doing anything while it is false.
     */
    private boolean ready;
    /**
     * Set to true by the first finishPreCheck and never reset in this class, so the completion
     * task is posted at most once per instance.
     */
    private AtomicBoolean callbackNotified = new AtomicBoolean(false);

    public interface PreCheckCallback {
    }

    // Static bridges used by the anonymous tasks below.
    public static void doFinishPreCheck(PayPreChecker payPreChecker) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9bef3137", new Object[]{payPreChecker});
            return;
        }
        payPreChecker.finishPreCheck();
    }

    public static PreCheckCallback getCallbackOf(PayPreChecker payPreChecker) {
        // Lets the anonymous completion task read the private callback field.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PreCheckCallback) ipChange.ipc$dispatch("e8efd7d0", new Object[]{payPreChecker});
        }
        return payPreChecker.callback;
    }

    public static PayPreChecker getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PayPreChecker) ipChange.ipc$dispatch("f1aa847d", new Object[0]);
        }
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each creating an instance and registering a listener.
        if (instance == null) {
            synchronized (PayPreChecker.class) {
                if (instance == null) {
                    instance = new PayPreChecker();
                    // Registered only when the instance is first created, so later getInstance()
                    // calls add no listeners.
                    HMLogin.addLoginCallback(new LoginListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onSuccess() {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                // Moves the check off the login callback onto a named TaskExecutor
                                // task; inside it getInstance() returns the instance already
                                // built.
                                TaskExecutor.execute(new NamedTask("login-success-pre-check") {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange3 = $ipChange;
                                        if (ipChange3 == null || !(ipChange3 instanceof IpChange)) {
                                            PayPreChecker.getInstance().startPreCheck(AppContextHolder.getContext());
                                        } else {
                                            ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                                        }
                                    }
                                });
                            } else {
                                ipChange2.ipc$dispatch("d0e393ab", new Object[]{this});
                            }
                        }

                        @Override
                        public void onCancel() {
                            IpChange ipChange2 = $ipChange;
                            // Cancel, logout, failure and in-progress login do nothing when the
                            // hook is unset.
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                return;
                            }
                            ipChange2.ipc$dispatch("379d4540", new Object[]{this});
                        }

                        @Override
                        public void onLogout() {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                return;
                            }
                            ipChange2.ipc$dispatch("a9512450", new Object[]{this});
                        }

                        @Override
                        public void onFailed() {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                return;
                            }
                            ipChange2.ipc$dispatch("e8bb1183", new Object[]{this});
                        }

                        @Override
                        public void isInLogin() {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                                return;
                            }
                            ipChange2.ipc$dispatch("c6364041", new Object[]{this});
                        }
                    });
                }
            }
        }
        return instance;
    }

    public void startPreCheck(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9e1d6460", new Object[]{this, context});
        } else if (this.checking) {
        } else {
            // Reached only when checking is false; a start requested while a check is running is
            // dropped, not queued.
            doPreCheck(context);
        }
    }

    public void doPreCheck(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9eca0fff", new Object[]{this, context});
            return;
        }
        // Both guards return before checking is set, so a refused start leaves the flag false and
        // the next login can try again.
        if (!isReady()) {
            return;
        }
        if (HMLogin.getUserId() <= 0) {
            return;
        }
        // Set before the pay-code call so overlapping startPreCheck calls are dropped until
        // finishPreCheck clears it.
        this.checking = true;
        // Empty when the stored entry is missing or belongs to another user; the empty value is
        // still passed to generatePayCode.
        String alipayAccountNo = getAlipayAccountNo();
        System.currentTimeMillis();
        OperationResult result = PayAction.generatePayCode(context, alipayAccountNo, true);
        // No result, or a result with no code value, ends the check at once.
        if (result == null || result.getCodeValue() == null) {
            finishPreCheck();
        } else {
            // Any other non-null code skips this branch and goes straight to finishPreCheck below.
            if ("gen_code_9000".equals(result.getCodeValue())) {
                String str = "";
                try {
                    // A result that is not valid JSON or lacks payCode throws JSONException,
                    // leaving str empty so the check ends just below.
                    str = new JSONObject(result.getResult()).getString("payCode");
                } catch (JSONException unused) {
                }
                if (TextUtils.isEmpty(str)) {
                    finishPreCheck();
                    return;
                }
                // Schedules a second finishPreCheck 3000 ms later; whichever of the two calls runs
                // first posts the completion task, and the other only clears checking.
                TaskExecutor.executeDelayed(new NamedTask("pay_pre_checked_complete") {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            PayPreChecker.doFinishPreCheck(PayPreChecker.this);
                        } else {
                            ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        }
                    }
                }, 3000L);
                PayAction.handlePayCode(context, str);
            }
            // Runs after handlePayCode returns on the pay-code path, and directly for every
            // non-null code other than "gen_code_9000".
            finishPreCheck();
        }
    }

    public void setCallback(PreCheckCallback preCheckCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5bbcb79a", new Object[]{this, preCheckCallback});
        } else {
            // Only stored here; the completion task reads it through getCallbackOf.
            this.callback = preCheckCallback;
        }
    }

    public boolean isReady() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.ready : ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue();
    }

    private void finishPreCheck() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // Cleared on every call, even after completion was signalled, so a later startPreCheck can
        // run again.
        this.checking = false;
        // getAndSet tests and marks in one atomic step, so concurrent callers still post only one
        // completion task.
        if (this.callbackNotified.getAndSet(true)) {
            return;
        }
        TaskExecutor.postTaskImmediate(new NamedTask("pay_pre_checked_callback") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    if (PayPreChecker.getCallbackOf(PayPreChecker.this) != null) {
                        PayPreChecker.getCallbackOf(PayPreChecker.this);
                    }
                    return;
                }
                ipChange2.ipc$dispatch("5c510192", new Object[]{this});
            }
        });
    }

    private String getAlipayAccountNo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
        }
        // Expected in the form "userId,accountNo"; the default is "" when no value is stored.
        String accountInfo = ConfigCenter2.getInstance().getValue("navigationInfo", "userAlipayAccountNo", "");
        try {
            // With user id 123, "123,A7" splits into two parts whose first matches and gives "A7";
            // "456,A7" and "123,A7,B" give ""; the default "" splits into one part and also gives
            // "".
            String[] split = accountInfo.split(",");
            if (split.length == 2 && TextUtils.equals(split[0], String.valueOf(HMLogin.getUserId()))) {
                return split[1];
            }
        } catch (Exception unused) {
        }
        // Any exception while splitting or comparing also ends here with an empty string.
        return "";
    }
}
