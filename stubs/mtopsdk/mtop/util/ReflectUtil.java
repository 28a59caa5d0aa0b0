// Stand-in for the network gateway's request helpers: a map or a request object's fields become
// the request's JSON data.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class ReflectUtil {
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";

    public static String convertMapToDataStr(Map<String, ?> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                Object value = entry.getValue();
                data.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        return JSON.toJSONString(data);
    }

    /**
     * Makes a request from a request object: API_NAME, VERSION, NEED_ECODE and NEED_SESSION name
     * the API and its flags; every other instance field that is set becomes a data parameter.
     */
    public static MtopRequest convertToMtopRequest(IMTOPDataObject dataObject) {
        MtopRequest request = new MtopRequest();
        if (dataObject == null) {
            return request;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> type = dataObject.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(dataObject);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    continue;
                }
                String name = field.getName();
                if (API_NAME.equals(name)) {
                    request.setApiName(value == null ? null : value.toString());
                } else if (VERSION.equals(name)) {
                    request.setVersion(value == null ? null : value.toString());
                } else if (NEED_ECODE.equals(name)) {
                    request.setNeedEcode(Boolean.TRUE.equals(value));
                } else if (NEED_SESSION.equals(name)) {
                    request.setNeedSession(Boolean.TRUE.equals(value));
                } else if (value != null && !params.containsKey(name)) {
                    params.put(name, value);
                }
            }
        }
        Map<String, String> dataParams = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            dataParams.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        request.setData(JSON.toJSONString(dataParams));
        return request;
    }
}
