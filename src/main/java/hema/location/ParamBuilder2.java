package hema.location;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点 spm 的拼装：页面 spm（a.b）后接区块 c 与位置 d。
 */
public final class ParamBuilder2 {

    /** 本应用页面 spm 的前缀（a 段） */
    public static final String SPM_A = "a211289";

    private ParamBuilder2() {
    }

    /** spm 参数表：spmB 形如 ".8244253"，区块、位置 */
    public static Map<String, String> build(String spmB, String block, String position) {
        Map<String, String> params = new HashMap<>();
        params.put(UtTracker.TrackingKeys.spm, SPM_A + spmB + "." + block + "." + position);
        return params;
    }

    public static Map<String, String> buildSpmParams(String spmB, String block, String position) {
        return build(spmB, block, position);
    }

    /** 只有区块与位置的 spm 片段（c.d） */
    public static String buildSpm(String block, String position) {
        return block + "." + position;
    }
}
