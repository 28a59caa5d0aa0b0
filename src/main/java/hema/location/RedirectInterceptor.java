/*
 * Rewrites an intent's data Uri according to redirect rules before navigation. The constructor
 * loads rules from the asset redirect.json into the shared RedirectEngine. intercept evaluates the
 * Uri: if the session is already done, the result is applied at once. Otherwise the remaining
 * rules are resolved on the calling thread, or on the executor when one is given and async
 * rewriting is enabled, with the result then applied on the main thread. Every path ends with
 * callback.onSuccess carrying the same intent object.
 */
package hema.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavCallback;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nav.redirect.RedirectEngine;
import com.garroto.hippo.nav.redirect.RedirectEngine.RedirectSession;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executor;

/**
 * 统一重定向
 */
public class RedirectInterceptor implements NavBuilder.NavInterceptor {

    private final Executor executor;
    /**
     * Handler on the main looper, so that in the async path applyRedirect and the callback run on
     * the main thread.
     */
    private final Handler handler;

    public RedirectInterceptor(Executor executor) {
        this.executor = executor;
        this.handler = new Handler(Looper.getMainLooper());
        String ruleFromAsset = readAsset(DebugFlags.getContext(), "redirect.json");
        // Empty content, including the result of a failed read, leaves the engine's rules
        // unchanged.
        if (!TextUtils.isEmpty(ruleFromAsset)) {
            RedirectEngine.getInstance().setRules(ruleFromAsset);
        }
    }

    @Deprecated
    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        if (intent.getData() != null) {
            String original = intent.getDataString();
            String redirect = RedirectEngine.getInstance().redirect(original);

            if (!TextUtils.equals(original, redirect)) {
                intent.setData(Uri.parse(redirect));
            }
        }
        return true;
    }

    @Override
    public void intercept(Context context, Intent intent, NavCallback callback) {
        if (intent.getData() != null) {
            final String original = intent.getDataString();
            final RedirectEngine engine = RedirectEngine.getInstance();

            final RedirectSession session = engine.evaluate(original);
            if (session.done) {
                applyRedirect(intent, original, session.result, callback);
                return;
            }

            // Without an executor, or with the switch off (its default is "false"), rule
            // resolution blocks the caller.
            if (executor == null || !NavConfig.isAsyncRewriteEnabled()) {
                final String redirect = resolveUrl(engine, session);
                applyRedirect(intent, original, redirect, callback);
                return;
            }

            // The captured session is finished on the executor thread. The intent is modified only
            // after posting back to the main thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final String redirect = resolveUrl(engine, session);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyRedirect(intent, original, redirect, callback);
                        }
                    });
                }
            });
        } else {
            callback.onSuccess(intent);
        }
    }

    private String resolveUrl(RedirectEngine engine, RedirectSession session) {
        int nextRuleIndex = engine.indexOfNextRule(session);
        // With no current match, no current rule and no next rule index, the evaluated result is
        // already final.
        if (session.currentMatch == null && nextRuleIndex < 0 && session.currentRule == null) {
            return session.result;
        }
        return engine.redirectFrom(nextRuleIndex, session);
    }

    private void applyRedirect(Intent intent, String original, String redirect, NavCallback callback) {
        // A null or unchanged redirect keeps the original data.
        if (redirect != null && !TextUtils.equals(original, redirect)) {
            intent.setData(Uri.parse(redirect));
        }
        callback.onSuccess(intent);
    }

    /**
     * 从asset中加载配置
     *
     * @param fileName 文件名
     */
    private String readAsset(Context context, String fileName) {
        // Lines are joined without separators. Any exception returns what was read so far, which
        // is an empty string if the open itself failed.
        String result = "";
        try {
            InputStream stream = context.getResources().getAssets().open(fileName);
            InputStreamReader inputReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(inputReader);
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            inputReader.close();
            reader.close();
        } catch (Exception e) {
        }
        return result;
    }
}
