/*
 * Front for two separate loading dialogs tied to one CashierTradeView host. show and dismiss
 * delegate to a LoadingController. showCancelable and isShowing work on a CashierDialog built in
 * the constructor. isShowing reports only the CashierDialog, not the controller's dialog.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.cashier.ui.CashierTradeView;
import com.garroto.hippo.cashier.widget.CashierDialog;

public class LoadingManager {
    public static transient volatile IpChange $ipChange;

    private CashierDialog dialog;
    private LoadingController controller;
    private CashierTradeView host;
    
    /**
     * Private, so outside code must use the constructor that takes a host; that one reads
     * host.getContext() at once, so host must be non-null.
     */
    private LoadingManager() {
    }
    
    public LoadingManager(CashierTradeView host) {
        this.host = host;
        this.dialog = new CashierDialog(this.host.getContext());
        // The constructor has no $ipChange check of its own, but createController does, so
        // controller can stay null; show and dismiss guard against that.
        createController();
    }
    
    private void createController() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        this.controller = new LoadingController();
    }
    
    public void show(int status) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(status)});
            return;
        }
        if (this.controller != null) {
            controller.show(this.host, this.host.getContext(), status);
        }
    }
    
    public void dismiss(int status) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(status)});
            return;
        }
        if (this.controller != null) {
            this.controller.dismiss(this.host, this.host.getContext(), status);
        }
    }
    
    /**
     * Attaches listener through withCancelListener and shows the CashierDialog in one chained
     * call.
     */
    public void showCancelable(CancelListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("677071ae", new Object[]{this, listener});
            return;
        }
        dialog.withCancelListener(listener).show();
    }
    
    /**
     * Reads dialog.isDisplayed(); a dialog shown through show(int) does not count here.
     */
    public boolean isShowing() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[]{this});
        }
        return dialog.isDisplayed();
    }
    
}
