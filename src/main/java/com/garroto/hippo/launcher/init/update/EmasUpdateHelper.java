/*
 * Connects the app's update checks to the EMAS publish service through a lazily created singleton.
 * init stores the main version and extra args, starts the service, and then registers the main and
 * instantpatch businesses. Each business gets a callback that passes pushed update info on.
 * checkUpdate runs one combined query for both businesses, using the bridge's executor or else a
 * new thread. Each returned update is turned into JSON and handed to HMStartUpdateLib, while an
 * unready bridge or an error ends the check through onCheckFinished(false, false). Every method,
 * though not the constructor, first defers to $ipChange when that hook is set.
 */
package com.garroto.hippo.launcher.init.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.emas.publish.EmasPublishCallback;
import com.alibaba.emas.publish.EmasPublishRequest;
import com.alibaba.emas.publish.EmasPublishService;
import com.alibaba.emas.publish.channel.mtop.PublishMtopResponse;
import com.alibaba.emas.publish.channel.mtop.PublishMtopUpdateInfo;
import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.HMStartUpdateLib;
import hema.location.UpdateConstants;
import com.garroto.hippo.mtop.utils.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EMAS Publish 更新辅助类
 */
public class EmasUpdateHelper {
    /**
     * When this hook is non-null, each method below hands it an id string plus its arguments and
     * returns that result, skipping its own body.
     */
    public static transient volatile IpChange $ipChange;

    /** 单例实例，双检锁保证线程安全。 */
    private static volatile EmasUpdateHelper instance;

    /**
     * 获取单例实例（懒加载，双检锁）。
     */
    public static EmasUpdateHelper getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (EmasUpdateHelper) ipChange.ipc$dispatch("6e0b1989", new Object[0]);
        }

        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one. The volatile
        // field lets other threads see the fully built instance.
        if (instance == null) {
            synchronized (EmasUpdateHelper.class) {
                if (instance == null) {
                    instance = new EmasUpdateHelper();
                }
            }
        }
        return instance;
    }

    /** 主业务名称。 */
    private static final String BIZ_MAIN = "main";
    /** 即热修复业务名称。 */
    private static final String BIZ_INSTANT_PATCH = "instantpatch";

    /** 防止重复初始化的标志位。 */
    private volatile boolean initialized;
    /** 防止 EMAS 检查更新被重复并发触发。 */
    private volatile boolean checking;

    /** 主业务当前版本号。 */
    private String mainVersion;
    /** 即热修复业务当前版本号。 */
    private String instantPatchVersion;

    /** 额外业务参数，通过 init 的 args 参数传入，会附带在 EMAS 更新请求中。 */
    private Map<String, String> extraArgs = new HashMap<>();

    /**
     * 构造函数，禁止外部直接实例化。
     */
    private EmasUpdateHelper() {
    }

    /**
     * 初始化 EMAS Publish，并注册 main / instantpatch 两个业务。
     * 已初始化过时直接返回。
     *
     * @param context   上下文，内部会转换为 applicationContext
     * @param appKey    EMAS 的 App Key，为 null 时不初始化
     * @param secretKey EMAS 的 Secret Key
     * @param version   当前主版本号，为 null 时取应用版本号
     * @param args      额外的业务参数，会附带在更新请求中；可为 null
     */
    public synchronized void init(Context context, String appKey, String secretKey,
                                  String version, Map<String, String> args) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7c86b987",
                    new Object[]{this, context, appKey, secretKey, version, args});
            return;
        }

        // init is synchronized, so callers run one at a time and every call after a successful one
        // returns here. A null context or appKey returns without setting initialized, so a later
        // call can still succeed.
        if (initialized) {
            return;
        }
        if (context == null) {
            return;
        }

        if (appKey == null) {
            return;
        }


        // Any throwable from the version lookup, service init or registration is swallowed and
        // leaves initialized false, so init can be retried. Fields assigned before the failure
        // keep their new values, and extraArgs is cleared first so a retry replaces the earlier
        // args rather than merging with them.
        try {
            // 保存主版本号，为空时取应用版本号
            this.mainVersion = version != null ? version : Env.getAppVersion();
            // 即热修复版本号初始化为 "0"
            this.instantPatchVersion = "0";

            // 填充额外业务参数（浅拷贝，避免外部集合被后续修改影响）
            this.extraArgs.clear();
            if (args != null && !args.isEmpty()) {
                this.extraArgs.putAll(args);
            }

            // 初始化 EMAS 发布服务
            EmasPublishService.getInstance().init(
                    context.getApplicationContext(),
                    false,
                    appKey,
                    secretKey
            );

            // 注册全部业务（main + instantpatch）
            registerBusinesses();

            // Set only after registerBusinesses returns; that method swallows its own errors, so a
            // failed registration still marks init as done.
            initialized = true;

            return;
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * 判断 HMStartUpdateLib 的 bridge 是否已经就绪。
     */
    public boolean isBridgeReady() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this});
        }


        try {
            // Ready means the static bridge exists and its isReady() returns true; any throwable
            // from that call counts as not ready.
            return HMStartUpdateLib.bridge != null && HMStartUpdateLib.bridge.isReady();
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * 主动发起一次 EMAS 更新检查。
     * <ul>
     *   <li>本方法是异步执行的，不会阻塞调用线程。</li>
     *   <li>内部做了重入保护，同一时刻只允许一个检查任务被触发。</li>
     * </ul>
     *
     * @param force true 表示没有新版本时提示用户已是最新版本
     */
    public void checkUpdate(final boolean force) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(force)});
            return;
        }

        // checking is cleared only in the task's finally block, so it stays true from here until
        // runCheckUpdate returns on whichever thread runs the task.
        if (checking) {
            // 已经有更新在跑，直接返回，避免重复打 EMAS 接口
            HMStartUpdateLib.getInstance().showToast("已经有更新正在运行中");
            return;
        }
        checking = true;
        Runnable task = new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                try {
                    runCheckUpdate(force);
                } finally {
                    // Reset in finally so that a check which throws does not block every later
                    // check.
                    checking = false;
                }
            }
        };


        // 优先交给 bridge 调度执行
        try {
            // If the bridge is null or execute throws, control falls through and the task runs on
            // a new named thread instead.
            if (HMStartUpdateLib.bridge != null) {
                HMStartUpdateLib.bridge.execute(task);
                return;
            }
        } catch (Throwable ignore) {
            // ignore，下面使用原生线程兜底
        }

        // bridge 不可用时起一个线程兜底
        new Thread(task, "HMEmasPublishHelper-checkUpdate").start();
    }

    /**
     * 向 EMAS 注册 main 与 instantpatch 两个业务。
     */
    private void registerBusinesses() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        // Main is registered before instantpatch, and both share one try, so a throwable escaping
        // the first call would skip the second.
        try {
            // 主业务
            registerBiz(BIZ_MAIN, mainVersion);
            // 即热修复业务
            registerBiz(BIZ_INSTANT_PATCH, instantPatchVersion);
        } catch (Throwable ignore) {
        }
    }

    private void runCheckUpdate(boolean force) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(force)});
            return;
        }

        try {
            // An unready bridge ends the check with onCheckFinished(false, false) without
            // contacting EMAS.
            if (!isBridgeReady()) {
                // bridge 未就绪时直接兜底
                fallback();
                return;
            }

            com.alibaba.emas.publish.b request = buildCombineRequest();

            // The response is returned directly, so this call blocks the worker thread until it
            // completes.
            PublishMtopResponse resp = EmasPublishService.getInstance()
                    .sendCombineActiveMtop(request);

            // An update needs a non-null response, hasUpdate set and a non-empty updateInfo list.
            // For example, hasUpdate true with an empty list takes the no-update branch. Each info
            // in the list is dispatched separately.
            if (resp != null && resp.hasUpdate
                    && resp.updateInfo != null && !resp.updateInfo.isEmpty()) {
                // 有新版本：逐个通知更新
                for (PublishMtopUpdateInfo info : resp.updateInfo) {
                    notifyUpdate(info, force);
                }
            } else {
                // 没有更新
                if (force) {
                    // The up-to-date toast appears only for a forced check. A check with nothing
                    // new neither toasts when not forced nor calls onCheckFinished.
                    showLatestToast();
                }
            }
        } catch (Throwable e) {
            // Any throwable from building, sending or dispatching is reported exactly like an
            // unready bridge.
            fallback();
        }
    }

    /**
     * 注册单个业务（使用 EmasPublishRequest）。
     *
     * @param bizName 业务名
     * @param version 业务当前版本号
     */
    private void registerBiz(String bizName, String version) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, bizName, version});
            return;
        }

        try {
            // A null or empty business name registers nothing.
            if (TextUtils.isEmpty(bizName)) {
                return;
            }
            EmasPublishRequest req = new EmasPublishRequest();
            req.bizName = bizName;
            // Only null falls back to the app version; an empty string is sent as it is.
            req.currentVersion = version != null ? version : Env.getAppVersion();
            // Args are built once at registration, so later changes to extraArgs or the bridge's
            // args do not reach this request.
            req.args = buildArgs();
            req.callback = new EmasPublishCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void updateCallback(PublishMtopUpdateInfo info) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("65921de5", new Object[]{this, info});
                        return;
                    }

                    // Updates that EMAS pushes for a registered business are treated as
                    // non-forced, so dispatchUpdate receives true as its third argument.
                    notifyUpdate(info, false);
                }

                @Override
                public void fullAmountNotify(PublishSlideUpdateInfo info) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("803c05d3", new Object[]{this, info});
                    }
                }
            };

            EmasPublishService.getInstance().registEmasPublish(req);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Fills field b with mainVersion, or the app version when that is null, and e with the merged
     * args. Field c gets the list [main, instantpatch], and d maps each name to its version, with
     * instantpatch defaulting to "0".
     */
    private com.alibaba.emas.publish.b buildCombineRequest() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (com.alibaba.emas.publish.b) ipChange.ipc$dispatch("c7403cac", new Object[]{this});
        }

        com.alibaba.emas.publish.b combineRequest = new com.alibaba.emas.publish.b();
        combineRequest.b = mainVersion != null ? mainVersion : Env.getAppVersion();
        combineRequest.e = buildArgs();

        List<String> bizNames = new ArrayList<>();
        bizNames.add(BIZ_MAIN);
        bizNames.add(BIZ_INSTANT_PATCH);
        combineRequest.c = bizNames;

        Map<String, String> bizVersions = new HashMap<>();
        bizVersions.put(BIZ_MAIN, combineRequest.b);
        bizVersions.put(BIZ_INSTANT_PATCH, instantPatchVersion != null ? instantPatchVersion : "0");
        combineRequest.d = bizVersions;
        return combineRequest;
    }

    /**
     * 业务参数构造：
     * <ol>
     *   <li>优先使用 init 时通过 args 参数传入的额外业务参数；</li>
     *   <li>其次使用 bridge 的 getRequestArgs() 返回的参数；</li>
     *   <li>两者都没有时返回空 Map。</li>
     * </ol>
     *
     * @return 业务参数 Map，永远不会为 null
     */
    private Map<String, String> buildArgs() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map<String, String>) ipChange.ipc$dispatch("d6be2fa1", new Object[]{this});
        }


        // A fresh map is made on each call, so the request holding it cannot alter extraArgs.
        // Bridge args are used only when extraArgs is empty, and the two are never merged:
        // extraArgs {a=1} with bridge args {b=2} gives just {a=1}.
        Map<String, String> result = new HashMap<>();

        // 优先使用 init 传入的额外业务参数
        if (extraArgs != null && !extraArgs.isEmpty()) {
            result.putAll(extraArgs);
        }

        // 没有额外参数时使用 bridge 提供的参数
        if (result.isEmpty() && HMStartUpdateLib.bridge != null) {
            Map<String, String> bridgeArgs = HMStartUpdateLib.bridge.getRequestArgs();
            if (bridgeArgs != null && !bridgeArgs.isEmpty()) {
                result.putAll(bridgeArgs);
            }
        }

        return result;
    }

    /**
     * 将 EMAS 的更新信息转换为 JSON 字符串后交给 HMStartUpdateLib 处理。
     *
     * @param info          EMAS 下发的更新信息
     * @param isForceCheck  是否是主动发起的强制检查
     */
    private void notifyUpdate(PublishMtopUpdateInfo info, boolean isForceCheck) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e2ad1502", new Object[]{this, info, new Boolean(isForceCheck)});
            return;
        }

        try {
            // Without an existing HMStartUpdateLib instance the update is dropped rather than
            // dispatched.
            if (HMStartUpdateLib.instance == null) {
                return;
            }
            String updateRsp = JSON.toJSONString(info);
            // The third argument is the inverse of isForceCheck: callback pushes pass true and
            // forced checks pass false. The second argument is always null, and the info goes in
            // fourth as a fastjson string.
            HMStartUpdateLib.getInstance().dispatchUpdate(UpdateConstants.EMAS_UPDATE, null, !isForceCheck, updateRsp);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 兜底处理：bridge 未就绪或请求异常时调用。
     */
    private void fallback() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }

        try {
            // Both flags are false for the unready-bridge path and for the error path alike.
            HMStartUpdateLib.getInstance().onCheckFinished(false, false);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 提示用户当前已是最新版本。
     */
    private void showLatestToast() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }

        try {
            // Errors are swallowed here, so a failed toast does not trigger fallback in
            // runCheckUpdate.
            HMStartUpdateLib.getInstance().showToast("您使用的版本已是最新的了哦!");
        } catch (Throwable ignore) {
        }
    }

}
