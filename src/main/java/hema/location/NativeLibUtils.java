/*
 * Answers questions about the native libraries handled by SkeletonHelper: whether a registered
 * library path contains a given name, whether a build flag read by reflection enables libraries
 * kept outside the APK, and pruning the so MD5 check preferences. Both hasLibraryPath and
 * cleanStaleSoMd5Cache initialize SkeletonHelper with the application context when it is not yet
 * initialized. The pruning runs only while SkeletonHelper is uninitialized, so calling
 * hasLibraryPath first makes cleanStaleSoMd5Cache return without pruning.
 */
package hema.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.android.nativelib.updater.NativeLibInfo;
import com.taobao.android.nativelib.updater.SkeletonHelper;
import com.garroto.hippo.mtop.utils.Env;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class NativeLibUtils {

    public static boolean hasLibraryPath(String libName) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        // The helper must be initialized before getNativeLibInfos is read, so it is initialized
        // lazily with the application context.
        if (!SkeletonHelper.getInstance().isInitialized()) {
            SkeletonHelper.getInstance().init(AppContextHolder.getContext());
        }
        List<NativeLibInfo> libInfos = SkeletonHelper.getInstance().getNativeLibInfos();
        if (libInfos == null) {
            return false;
        }
        for (NativeLibInfo libInfo : libInfos) {
            // Substring match on the full path: "foo" matches both ".../libfoo.so" and
            // ".../libfoobar.so".
            if (libInfo.path.contains(libName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取 BuildConfig 中的 ENABLE_outOfApkNativeSos 开关，读取失败时返回 false。
     */
    public static boolean isOutOfApkSosEnabled() {
        try {
            Field field = Class.forName("com.quadaren.txd.retail.BuildConfig")
                    .getField("ENABLE_outOfApkNativeSos");
            // The field is static, so null is passed as the instance; a missing class, a missing
            // field or a non-boolean field throws, and the method falls through to false.
            return field.getBoolean(null);
        } catch (Exception e) {
            Env.isDebug();
        }
        return false;
    }

    /**
     * 删除 so md5 检查缓存中对应 so 文件已不存在的记录，仅在 SkeletonHelper 尚未初始化时执行，执行后完成初始化。
     */
    public static void cleanStaleSoMd5Cache() {
        if (SkeletonHelper.getInstance().isInitialized()) {
            return;
        }

        String soAbi = "";
        File soDir = new File(AppContextHolder.getContext().getFilesDir().getAbsolutePath() + "/native-lib");
        String prefsName = "so_md5_check_v2";

        // On 64-bit devices the folder and the preferences name both gain the ABI suffix: the name
        // becomes "so_md5_check_v2arm64-v8a" and files are looked up under native-lib/arm64-v8a.
        if (SkeletonHelper.is64Bit(AppContextHolder.getContext())) {
            soAbi = "arm64-v8a";
            soDir = new File(AppContextHolder.getContext().getFilesDir().getAbsolutePath() + "/native-lib/" + soAbi);
            prefsName += soAbi;
        }

        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Set<String> keySet = sharedPreferences.getAll().keySet();

        // Keys are file names relative to soDir. An entry is dropped when its file no longer
        // exists in that folder.
        for (String fileName : keySet) {
            File file = new File(soDir, fileName);
            if (!file.exists()) {
                sharedPreferences.edit().remove(fileName).apply();
            }
        }

        String[] fileNames = soDir.list();
        // Initialization comes after the folder has been listed; together with the early return at
        // the top, this makes the pruning happen only before SkeletonHelper is first initialized.
        SkeletonHelper.getInstance().init(AppContextHolder.getContext());

        if (fileNames == null || fileNames.length == 0) {
            return;
        }

        List<String> totalSoFiles = Arrays.asList(soDir.list());
        if (totalSoFiles.size() != fileNames.length) {
            for (String fileName : fileNames) {
                if (!totalSoFiles.contains(fileName)) {
                    sharedPreferences.edit().remove(fileName).apply();
                }
            }
        }
    }
}
