/*
 * Builds dot-joined SPM tracking ids, URL-encodes and decodes parameters as UTF-8, and reports
 * search and list page appear and disappear events to the UT analytics default tracker. Each
 * appear call first renames the fragment's page through UtTracker, then opens the page, then
 * attaches page properties.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索相关的追踪工具类
 * 处理搜索行为的SPM追踪和参数编码
 */
public class SearchTracker {
    
    /**
     * 构建SPM追踪ID
     */
    public static String buildSpmId(String module, String page, Object itemIndex) {
        // Module "8208034", page "quick_click" and index 1 give "a211289.8208034.quick_click.1"; a
        // null index appears as "null".
        return "a211289." + module + "." + page + "." + itemIndex;
    }
    
    /**
     * 生成点分隔的追踪键
     */
    public static String joinWithDots(String segment1, String segment2, String segment3) {
        return segment1 + "." + segment2 + "." + segment3;
    }
    
    /**
     * 生成两个段的追踪键
     */
    public static String joinWithDot(String segment1, String segment2) {
        return segment1 + "." + segment2;
    }
    
    /**
     * 从数值构建SPM追踪
     */
    public static String buildSpmFromCode(String page, int code) {
        return buildSpmId("8208034", page, code);
    }
    
    /**
     * URL编码单个参数
     */
    public static String urlEncode(Object param) {
        if (param != null) {
            try {
                // Null input returns an empty string; spaces become "+" under form encoding.
                return URLEncoder.encode(param.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    
    /**
     * URL解码参数
     */
    public static String urlDecode(String encoded) {
        // Empty or undecodable input is returned unchanged instead of failing.
        String decoded = encoded;
        if (!TextUtils.isEmpty(encoded)) {
            try {
                decoded = URLDecoder.decode(encoded, "UTF-8");
            } catch (Exception e) {
                // ignore
            }
        }
        return decoded;
    }
    
    /**
     * 追踪页面显示
     */
    public static void trackSearchPageAppear(Activity activity, Fragment fragment, String searchWord, String shopId) {
        UtTracker.updatePageName(fragment, "Page_Search");
        
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, "Page_Search");
        // Keyword and shop id are attached only when a search word is present; a null shop id is
        // still put in the map.
        if (!TextUtils.isEmpty(searchWord)) {
            Map<String, String> props = new HashMap<>();
            props.put(UtTracker.TrackingKeys.KEYWORD, searchWord);
            props.put("shopid", shopId);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, props);
        }
    }
    
    /**
     * 追踪页面消失
     */
    public static void trackSearchPageDisappear(Activity activity) {
        // Disappear calls only close the activity's page and send no properties.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }
    
    /**
     * 追踪列表页面显示
     */
    public static void trackListPageAppear(Activity activity, Fragment fragment, String shopId, String searchFrom) {
        UtTracker.updatePageName(fragment, "Page_List");
        
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, "Page_List");
        Map<String, String> props = new HashMap<>();
        props.put("spm-cnt", joinWithDot("a211289", "8208034"));
        props.put("searchfrom", searchFrom);
        
        if (!TextUtils.isEmpty(shopId)) {
            // Commas become underscores, so "101,102" is sent as "101_102".
            props.put("shopid", shopId.replaceAll(",", "_"));
        }
        
        // The keyword comes from a global tracking property, not from this call's arguments, and
        // is added only when that property is set.
        Object searchTag = UtTracker.getGlobalProperty("search_keyword");
        if (searchTag != null) {
            props.put("search_keyword", searchTag.toString());
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, props);
    }
    
    /**
     * 追踪列表页面消失
     */
    public static void trackListPageDisappear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }
    
    /**
     * 追踪快速筛选操作
     */
    public static void trackQuickScreening(String pageName, boolean isEnabled) {
        // The event name is picked outside the try; any exception from building the SPM or sending
        // the click is ignored.
        String eventName = isEnabled ? "quick_screening_click" : "quick_screening_back_click";
        
        try {
            String spm = buildSpmFromCode("quick_click", 1);
            UtTracker.clickEvent(pageName, eventName, spm, null);
        } catch (Exception e) {
            // ignore
        }
    }
}
