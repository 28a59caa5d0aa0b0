/*
 * Serves local mock responses. isMockEnabled checks the global DetailConfig switch and an Intent
 * extra, loadMockJson reads and parses a JSON file from the app assets, and applyMockData writes
 * that JSON as UTF-8 bytes into an MtopResponse. None of the three throws; a null from
 * loadMockJson makes applyMockData return without touching the response.
 */
package hema.location;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.DetailConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Mock数据工具类
 * 用于从assets加载Mock数据
 */
public class MockDataUtil {

    /**
     * 检查是否启用Mock数据
     */
    public static boolean isMockEnabled(Context context, android.content.Intent intent) {
        // 全局开关关闭时不生效
        if (!DetailConfig.mockEnabled) {
            return false;
        }
        // 检查Intent中是否有mock_enabled参数
        if (intent == null) {
            return false;
        }
        String mockEnabled = intent.getStringExtra("mock_enabled");
        // Only the string "true", in any letter case, enables mock; a missing extra gives null and
        // so false.
        return "true".equalsIgnoreCase(mockEnabled);
    }

    /**
     * 从assets加载Mock JSON数据
     *
     * @param context 上下文
     * @param fileName 文件名（不含路径和扩展名）
     * @return JSONObject，失败返回null
     */
    public static JSONObject loadMockJson(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        // For fileName "detail" this opens mock/detail.json under assets.
        String assetPath = "mock/" + fileName + ".json";
        try {
            InputStream is = context.getAssets().open(assetPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while joining, and JSON parses the same without them.
                sb.append(line);
            }
            reader.close();
            is.close();

            String json = sb.toString();
            if (!TextUtils.isEmpty(json)) {
                return JSONObject.parseObject(json);
            }
        } catch (Exception e) {
        }
        // A missing asset, a read or parse error, and an empty file all end here as null.
        return null;
    }

    /**
     * 将Mock数据设置到MtopResponse
     *
     * @param response MtopResponse对象
     * @param mockData Mock的JSONObject
     */
    public static void applyMockData(MtopResponse response, JSONObject mockData) {
        if (response == null || mockData == null) {
            return;
        }
        try {
            response.setBytedata(mockData.toJSONString().getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
