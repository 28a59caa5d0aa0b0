/*
 * Opens a page for a Uri. Builder collects the context, flags, extras, transition settings and
 * interceptors, and start() constructs a PageNavigator, which does all its work in the
 * constructor. The constructor builds an Intent. When the nav optimization switch is on, it hands
 * the Intent to the platform Navigator together with a ResultCallback; otherwise it calls the
 * navigator synchronously. If the navigator did not handle the navigation, launchTarget runs the
 * interceptors, copies query parameters and starts the activity itself. The notified flag lets the
 * caller's NavCallback receive at most one onResult or onError.
 */
package hema.location;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nav.exception.PageException;
import com.garroto.hippo.nav.exception.ValidatedFailedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageNavigator {

    private final NavCallback callback;
    /**
     * Built by buildIntent, then possibly replaced by the intent from ResultCallback or by an
     * interceptor's result in launchTarget.
     */
    private Intent intent;
    /**
     * Stays false unless a navigator handled the intent; passed to the callback as its success
     * argument.
     */
    private boolean succeeded;
    private final Builder builder;

    /**
     * Cleared whenever validation throws a ValidatedFailedException.
     */
    private boolean valid = true;
    /**
     * Shared by notifySuccess and notifyFailure so only the first of them reaches the caller's
     * callback.
     */
    private final AtomicBoolean notified = new AtomicBoolean();

    private PageNavigator(Builder builder, NavCallback callback) {
        this.callback = callback;
        this.builder = builder;
        // Read before the intent is built; it selects the asynchronous or the synchronous
        // navigator path below.
        final boolean enabled = NavConfig.isNavOptEnabled();
        try {
            buildIntent();
        } catch (Exception e) {
            // Validation failures end here, and no navigator is called.
            notifyFailure(e);
            return;
        }
        if (enabled) {
            ResultCallback resultCallback = new ResultCallback();
            try {
                final Navigator navigator = NavBuilder.getNavigator();
                navigator.navigate(builder.context, builder.uri.toString(), intent, resultCallback);
            } catch (Exception e) {
                // The navigator may throw after it has already invoked resultCallback. Claiming
                // called here keeps a result and a failure from both being handled. If the
                // callback already ran, the exception propagates out of start().
                if (resultCallback.called.compareAndSet(false, true)) {
                    // The callback has not fired yet, report the failure here.
                    notifyFailure(e);
                } else {
                    // The callback already fired, rethrow.
                    throw e;
                }
            }
        } else {
            // Synchronous path. A navigator exception counts as not handled, so handleResult falls
            // through to launchTarget.
            boolean succeeded = false;
            Exception error = null;
            try {
                succeeded = NavBuilder.getNavigator()
                    .navigate(builder.context, builder.uri.toString(), intent);
            } catch (Exception e) {
                error = e;
            }
            handleResult(succeeded, error);
        }
    }

    /**
     * Throws with code -1 when the context or the uri is missing; otherwise it fills a fresh
     * Intent with action, category, data, extras and a timestamp preload id.
     */
    private void buildIntent() throws ValidatedFailedException {
        // 判断是否符合打开跳转条件
        if (builder.context == null) {
            valid = false;
            throw new ValidatedFailedException("Page validation failed: context is null", -1, null);
        }
        if (builder.uri == null) {
            valid = false;
            throw new ValidatedFailedException("Page validation failed: targetUri is null", -1, null);
        }

        intent = new Intent();

        // 设置action
        if (!TextUtils.isEmpty(builder.action)) {
            intent.setAction(builder.action);
        }

        // 设置category
        if (!TextUtils.isEmpty(builder.category)) {
            intent.addCategory(builder.category);
        }

        // 设置data
        intent.setData(builder.uri);

        // 设置extras
        if (builder.extras != null) {
            intent.putExtras(builder.extras);
        }

        // 预加载ID
        intent.putExtra("mtopPreloadId", String.valueOf(System.currentTimeMillis()));

        // 设置flags
        if (builder.flags != -128) {
            // -128 is the Builder's unset marker, so flags are added only when setFlags was called
            // with another value.
            intent.addFlags(builder.flags);
        }
    }

    /**
     * When the navigator reports success, only the callback is notified. Otherwise the page is
     * launched here, and a launch failure goes to onError instead of onResult.
     */
    private void handleResult(boolean succeeded, Exception error) {
        if (error != null) {
            NavBuilder.getFallback();
            error.getMessage();
        }
        this.succeeded = succeeded;
        if (!this.succeeded) {
            try {
                launchTarget();
            } catch (Exception e) {
                notifyFailure(e);
                return;
            }
        }
        notifySuccess();
    }

    private void launchTarget() throws ValidatedFailedException {
        NavBuilder.getFallback();
        String urlInfo = "url=" + builder.uri.toString();

        // 拦截器处理
        if (intent.getComponent() == null) {
            // 直接判断目的路由页面是否存在
            intent = applyInterceptors(intent);
        }
        NavBuilder.getFallback();
        String targetInfo = "target=" + (intent == null ? "null" : intent.getComponent());

        // 验证页面是否存在
        if (intent == null) {
            // Reached when no interceptor resolved the intent. Code -2 together with the url lets
            // notifyFailure report the failure to the fallback.
            valid = false;
            throw new ValidatedFailedException("Page validation failed: target activity not found, uri=" + builder.uri,
                -2, builder.uri.toString());
        }

        // 将Uri中的参数拷贝到Intent中
        copyQueryParams(intent, intent.getData());

        try {
            final Navigator navigator = NavBuilder.getNavigator();
            // Gives the navigator a second chance once the intent has a resolved target. A true
            // result marks success and skips starting the activity here.
            if (navigator.tryNavigate(builder.context, builder.uri.toString(), intent)) {
                succeeded = true;
                return;
            }
        } catch (Exception e) {
            // Navigator errors are swallowed here so that the local launch below still runs.
            NavBuilder.getFallback();
            e.getMessage();
        }

        // If SkipLaunch, return directly
        if (builder.skipLaunch) {
            return;
        }

        final boolean isContextActivity = builder.context instanceof Activity;
        final boolean hasFragment = builder.fragment != null;

        // 打开页面
        Bundle options = null;
        // Scene transition options need an Activity context, a shared view and a non-empty
        // transition name; otherwise options stays null.
        if (builder.context instanceof Activity && builder.getSharedView() != null
            && !TextUtils.isEmpty(builder.getTransitionName())) {
            options = ActivityOptions.makeSceneTransitionAnimation(
                (Activity)builder.context,
                builder.getSharedView(),
                builder.getTransitionName()).toBundle();
        }
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. This branch applies
        // no request code and no animation.
        if (!isContextActivity && !hasFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.context.startActivity(intent);
        } else {
            // The default requestCode of -128 fails this check, so startActivityForResult is used
            // only after setRequestCode with a positive value. A fragment takes priority over the
            // Activity, and the fragment calls pass no options.
            if (builder.requestCode > 0) {
                if (hasFragment) {
                    builder.fragment.startActivityForResult(intent, builder.requestCode);
                } else {
                    ((Activity)builder.context).startActivityForResult(intent, builder.requestCode, options);
                }
            } else {
                if (hasFragment) {
                    builder.fragment.startActivity(intent);
                } else {
                    ((Activity)builder.context).startActivity(intent, options);
                }
            }
            // Custom animations are skipped when the intent's cancelNavTransition extra equals
            // "true", and also when a fragment is used with a non-Activity context.
            if (isContextActivity
                && !TextUtils.equals("true", intent.getStringExtra("cancelNavTransition"))
                && builder.getTransitionAnims() != null) {
                // Index 0 is the enter animation and index 1 the exit animation. They default to
                // the Builder's open-in and open-out resources.
                int openEnter = builder.getTransitionAnims()[0];
                int openExit = builder.getTransitionAnims()[1];
                ((Activity)builder.context).overridePendingTransition(openEnter, openExit);
            }
        }
    }

    private void notifySuccess() {
        if (notified.compareAndSet(false, true)) {
            callback.onResult(intent, succeeded);
        }
    }

    /**
     * A PageException is reported to the fallback with its code and url even when the callback was
     * already notified.
     */
    private void notifyFailure(Exception e) {
        if (e instanceof PageException) {
            PageException pageException = (PageException)e;
            NavBuilder.getFallback().report(pageException.code, pageException.url);
        }
        if (notified.compareAndSet(false, true)) {
            callback.onError(e);
        }
    }

    /**
     * Each interceptor gets its own copy, so edits made by one that returns null do not reach the
     * next. The first non-null result wins, in the Builder's order of Primary, Secondary,
     * Fallback. Returns null when none matches.
     */
    private Intent applyInterceptors(Intent intent) {
        for (PageInterceptor interceptor : builder.interceptors) {
            Intent copy = new Intent(intent);
            Intent replace = interceptor.intercept(builder.context, copy);
            if (replace != null) {
                return replace;
            }
        }
        return null;
    }

    /**
     * 拷贝Uri中的Query参数到Intent作为extras
     */
    private void copyQueryParams(Intent intent, Uri uri) {
        if (intent == null || uri == null) {
            return;
        }
        // Existing extras take precedence: a query key is copied only when no non-empty string
        // extra exists for it. For example, with ?id=5 and an extra id="7", id stays "7"; with no
        // id extra, id becomes "5".
        Bundle params = intent.getExtras();
        if (params == null) {
            params = new Bundle();
        }
        // If reading the query names fails, the params collected so far are still written back
        // below.
        try {
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                if (TextUtils.isEmpty(params.getString(key))) {
                    params.putString(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
        }
        intent.putExtras(params);
    }

    /**
     * Feeds the navigator's outcome back into this PageNavigator. The called flag means only the
     * first of onResult or onError is acted on, and the constructor's catch block also claims it.
     */
    public final class ResultCallback implements NavCallback {

        private final AtomicBoolean called = new AtomicBoolean();

        private ResultCallback() {
        }

        @Override
        public void onResult(@Nullable Intent intent, boolean success) {
            if (called.compareAndSet(false, true)) {
                // The intent supplied by the navigator replaces the built one before handleResult,
                // which may launch it.
                PageNavigator.this.intent = intent;
                PageNavigator.this.handleResult(success, null);
            }
        }

        @Override
        public void onError(@NonNull Exception e) {
            if (called.compareAndSet(false, true)) {
                PageNavigator.this.notifyFailure(e);
            }
        }
    }

    /**
     * Defaults are no flags (-128), no request code (-128), the app's open-in and open-out
     * animations, and three default interceptors.
     */
    public static class Builder {

        private int flags = -128;
        private Context context;
        private Uri uri;
        private String action;
        private String category;
        private Bundle extras;
        private boolean skipLaunch;
        private Fragment fragment;
        private List<PageInterceptor> interceptors;
        private String transitionName;
        private View sharedView;
        private int[] transitionAnims;
        private int requestCode;

        public Builder(Context context) {
            this.requestCode = -128;
            // setTransitionAnim changes this array in place, and getTransitionAnims returns it
            // directly.
            this.transitionAnims = new int[] {R.anim.hm_activity_anim_open_in, R.anim.hm_activity_anim_open_out};
            this.context = context;
            // 默认拦截器
            interceptors = new ArrayList<>();
            interceptors.add(new PrimaryPageInterceptor());
            interceptors.add(new SecondaryPageInterceptor());
            interceptors.add(new FallbackPageInterceptor());
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setSharedElement(String transitionName, View sharedView) {
            this.transitionName = transitionName;
            this.sharedView = sharedView;
            return this;
        }

        public Builder setTransitionAnim(int openEnter, int openExit) {
            this.transitionAnims[0] = openEnter;
            this.transitionAnims[1] = openExit;
            return this;
        }

        /**
         * 需要回调参数
         */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Sets the target and starts the navigation inside the PageNavigator constructor. The
         * instance is not kept, so results arrive only through the callback.
         */
        public void start(Uri uri, NavCallback callback) {
            this.uri = uri;
            new PageNavigator(this, callback);
        }

        public String getTransitionName() {
            return transitionName;
        }

        public View getSharedView() {
            return sharedView;
        }

        public int[] getTransitionAnims() {
            return transitionAnims;
        }
    }
}
