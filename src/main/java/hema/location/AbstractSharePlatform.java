/*
 * Shared base for share targets: share() stores the params and options that every later callback
 * reads, and subclasses call it first before starting their own work. The outcome helpers end in
 * one of five listener calls (onStart, onResult, onComplete, onError, onCancel), each logged first
 * and skipped when no options or no listener were given. onSuccess and showMessage reach
 * reportResult with a true flag, which also posts a delayed toast for a non-empty message, while
 * onFailure reaches reportError with true. Each method checks the static $ipChange hook first and,
 * when it is set, passes its arguments to ipc$dispatch instead of running its body.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.utils.ShareLog;
import com.garroto.hippo.uikit.dialog.DialogToast;

/**
 * Subclasses supply getName and override share; the name feeds getMediaName, which labels every
 * log line and every listener call.
 */
public abstract class AbstractSharePlatform implements IPlatform {
    // Hot-patch hook: when set, calls are redirected through it.
    public static transient volatile IpChange $ipChange;
    public Context context;
    /**
     * Set only by share(), and only when the hook is unset.
     */
    public ShareParams shareParams;
    /**
     * May be null; hasOptions and hasListener guard every listener call against that.
     */
    public ShareOptions shareOptions;

    /**
     * Returning null makes getMediaName yield an empty string rather than failing.
     */
    public abstract Name getName();

    public AbstractSharePlatform(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        IpChange ipChange = $ipChange;
        // When the hook is set, neither argument is stored here, so later callbacks see whatever
        // share() stored earlier.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.shareParams = shareParams;
            this.shareOptions = shareOptions;
            return;
        }
        ipChange.ipc$dispatch("d4bf95a4", new Object[]{this, shareParams, shareOptions});
    }

    public Context getContext() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.context : (Context) ipChange.ipc$dispatch("c833dc62", new Object[]{this});
    }

    public Context getAppContext() {
        IpChange ipChange = $ipChange;
        // Goes through the stored context, so a null context given to the constructor throws here.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.context.getApplicationContext() : (Context) ipChange.ipc$dispatch("f183c0e3", new Object[]{this});
    }

    public boolean hasOptions() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.shareOptions != null : ((Boolean) ipChange.ipc$dispatch("5a4ca70", new Object[]{this})).booleanValue();
    }

    public boolean hasListener() {
        IpChange ipChange = $ipChange;
        // hasOptions is checked first, so a missing options object yields false instead of a
        // NullPointerException on listener.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? hasOptions() && this.shareOptions.listener != null : ((Boolean) ipChange.ipc$dispatch("5b2e1f1", new Object[]{this})).booleanValue();
    }

    public String getMediaName() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Name name = getName();
            // For example a COPYLINK name gives its name() text "COPYLINK"; a null name gives "",
            // so logs and listeners always get a string.
            return name != null ? name.name() : "";
        }
        return (String) ipChange.ipc$dispatch("d71944f2", new Object[]{this});
    }

    public void onStart() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ShareLog.info("AbstractUSharePlatform", "onStart, media: " + getMediaName());
            if (hasListener()) {
                this.shareOptions.listener.onStart(getMediaName());
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
    }

    public void onShareResult(String result) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ShareLog.info("AbstractUSharePlatform", "onResult, media: " + getMediaName());
            if (hasListener()) {
                this.shareOptions.listener.onResult(getMediaName(), result);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("f3a64c32", new Object[]{this, result});
    }

    public void showMessage(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Always passes true as the flag, so the listener's onComplete sees true for any
            // message routed here.
            reportResult(message, true);
        } else {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, message});
        }
    }

    /**
     * The toast and the listener call are independent: a null or empty message skips only the
     * toast, and onComplete still fires with the given flag when a listener is set. The message is
     * final because the posted task reads it after this method has returned.
     */
    public void reportResult(final String message, boolean flag) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ShareLog.info("AbstractUSharePlatform", "onResult, media: " + getMediaName());
            if (!TextUtils.isEmpty(message)) {
                // Show the toast shortly after the share UI has settled.
                TaskExecutor.postTaskDelayed(new NamedTask("successToast") {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                            // Runs 500 ms after posting and shows the captured message as given.
                            DialogToast.showText(message);
                            return;
                        }
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                    }
                }, 500L);
            }
            if (hasListener()) {
                this.shareOptions.listener.onComplete(getMediaName(), flag);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("8123ece2", new Object[]{this, message, new Boolean(flag)});
    }

    public void onSuccess() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The copy-link target gets the copy-success text and every other target the
            // share-success text; either one goes through showMessage and so reports true.
            if (this instanceof CopyLinkPlatform) {
                showMessage(AppContextHolder.getApplication().getString(R.string.hippo_copy_succ));
            } else {
                showMessage(AppContextHolder.getApplication().getString(R.string.hippo_share_succ));
            }
        } else {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
        }
    }

    public void onFailure() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Always passes true, so the listener's onError sees true for any failure routed
            // through here.
            reportError(true);
        } else {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
        }
    }

    public void reportError(boolean flag) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ShareLog.error("AbstractUSharePlatform", "onError, media: " + getMediaName());
            if (hasListener()) {
                this.shareOptions.listener.onError(getMediaName(), flag);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(flag)});
    }

    public void onCancel() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ShareLog.info("AbstractUSharePlatform", "onCancel, media: " + getMediaName());
            if (hasListener()) {
                this.shareOptions.listener.onCancel(getMediaName());
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("5f95772", new Object[]{this});
    }

    /**
     * Reads linkUrl from the params stored by share(); before share() has stored them, shareParams
     * is null and this throws.
     */
    @Override
    public String getLinkUrl() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.shareParams.linkUrl : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }
}
