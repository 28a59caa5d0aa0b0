/*
 * Decides whether hardware video decoding should be used, choosing by a config flag between a
 * device-model whitelist/blacklist check and a query of the platform codec list for a non-software
 * AVC decoder. The codec list is built once, either synchronously or on a background task. Its
 * progress is published through initState, and the built list through a volatile static field.
 * Because hasDecoderFor starts that build lazily, a query made while an asynchronous build is
 * still running answers false rather than waiting.
 */
package com.garroto.hippo.media.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.media.config.MediaConfig2;

import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checker for Hardware Decoder Support
 */
public class HardwareDecoderChecker {
    private static final String TAG = "b";
    /**
     * Build progress: -1 means not started, 0 means started, 1 means finished. State 1 is also set
     * after a failed or skipped build, so it does not promise that codecList is non-null.
     */
    private static final AtomicInteger initState = new AtomicInteger(-1);
    private static volatile MediaCodecList codecList = null;

    /**
     * Builds the list on the caller's thread without the compareAndSet guard, so it may run
     * alongside a build begun by initAsync; the null check in initCodecList makes a second build a
     * no-op.
     */
    public static void init() {
        initCodecList();
    }

    private static void initAsync() {
        // Only the first caller moves the state from -1 to 0, so concurrent queries start at most
        // one build through this path.
        if (!initState.compareAndSet(-1, 0)) {
            return;
        }
        if(!MediaConfig2.getBoolean("UseAsyncInitCodecList",true)){
            initCodecList();
            return;
        }

        // The task calls init(), which builds the list and then sets the state to 1; until that
        // happens, hasDecoderFor keeps returning false.
        TaskExecutor.execute(new NamedTask("HardwareDecoder.initCodecList") {
            @Override
            public void run() {
                HardwareDecoderChecker.init();
            }
        });
    }

    private static void initCodecList() {
        try {
            // MediaCodecList(int) and getCodecInfos() require API 21, so older devices keep a null
            // list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (codecList != null) {
                return;
            }
            long now = System.currentTimeMillis();
            codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        } catch (Throwable throwable) {
        } finally {
            // In finally so that waiting callers stop seeing state 0 even when construction throws
            // or returns early.
            initState.set(1);
        }
    }

    public static boolean isHardwareDecodeEnabled() {
        // 配置开启时使用旧判断，否则使用新判断
        if (MediaConfig2.getBoolean("UseHardwareDecoderOld", false)) {
            return isH265HardwareDecodeAllowed();
        } else {
            return isAvcHardwareDecodeSupported();
        }
    }

    /**
     * Allows hardware decoding only if the model from getModel matches a whitelist entry and the
     * model from getAndroidModel matches no blacklist entry, ignoring case. A missing, empty or
     * unparsable whitelist yields false.
     */
    private static boolean isH265HardwareDecodeAllowed() {
        List<String> whiteList = null;
        List<String> blackList = null;
        String whiteListStr = MediaConfig2.getString("h265HardwareDecodeWhiteList", null);
        try {
            if (!TextUtils.isEmpty(whiteListStr)) {
                whiteList = JSON.parseArray(whiteListStr, String.class);
            }
            String blackListStr = MediaConfig2.getString("h265HardwareDecodeBlackList", null);
            if (!TextUtils.isEmpty(blackListStr)) {
                blackList = JSON.parseArray(blackListStr, String.class);
            }
        } catch (Exception e) {
            // Silent fallback
        }

        boolean isInWhiteList = false;
        String model = DeviceInfo.getModel();
        if (whiteList != null && whiteList.size() > 0) {
            if (TextUtils.isEmpty(model)) {
                // An empty model is compared as the literal "null", so a list entry "null" matches
                // it.
                model = "null";
            }
            for (String value : whiteList) {
                if (model.equalsIgnoreCase(value)) {
                    isInWhiteList = true;
                    break;
                }
            }
        }

        boolean isInBlackList = false;
        String androidModel = DeviceInfo.getAndroidModel();
        if (blackList != null && blackList.size() > 0) {
            if (TextUtils.isEmpty(androidModel)) {
                androidModel = "null";
            }
            for (String value : blackList) {
                if (androidModel.equalsIgnoreCase(value)) {
                    isInBlackList = true;
                    break;
                }
            }
        }

        return isInWhiteList && !isInBlackList;
    }

    private static boolean isAvcHardwareDecodeSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // Reuses the old path's blacklist, but here an empty model is never treated as
        // blacklisted.
        if (isH265Blacklisted()) {
            return false;
        }
        return hasDecoderFor(MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    /**
     * Scans decoders only, skipping encoders, and returns true at the first one that lists
     * mimeType and whose lowercased name is not classed as software.
     */
    private static boolean hasDecoderFor(String mimeType) {
        if (initState.get() == -1) {
            initAsync();
        }

        // Covers a build still in progress (state 0).
        if (initState.get() != 1) {
            return false;
        }

        MediaCodecList list = codecList;
        if (list == null) {
            return false;
        }

        try {
            MediaCodecInfo[] codecInfos = list.getCodecInfos();
            for (MediaCodecInfo codecInfo : codecInfos) {
                if (codecInfo.isEncoder()) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        String codecName = codecInfo.getName().toLowerCase();
                        if (!isSoftwareCodec(codecName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        return false;
    }

    /**
     * Any name containing "sw" counts as software.
     */
    private static boolean isSoftwareCodec(String codecName) {
        if (TextUtils.isEmpty(codecName)) {
            return true;
        }
        return codecName.contains("google") ||
               codecName.contains("ffmpeg") ||
               codecName.contains("sw") ||
               codecName.startsWith("omx.sec.avc.sw") ||
               codecName.contains("c2.android");
    }

    private static boolean isH265Blacklisted() {
        try {
            String blackListStr = MediaConfig2.getString("h265HardwareDecodeBlackList", null);
            if (TextUtils.isEmpty(blackListStr)) {
                return false;
            }

            List<String> blackList = JSON.parseArray(blackListStr, String.class);
            if (blackList == null || blackList.isEmpty()) {
                return false;
            }

            String androidModel = DeviceInfo.getAndroidModel();
            if (TextUtils.isEmpty(androidModel)) {
                return false;
            }

            for (String model : blackList) {
                if (androidModel.equalsIgnoreCase(model)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Silent fallback
        }

        return false;
    }
}
