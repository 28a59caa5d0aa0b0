/*
 * Collects string parameters into a map and hands out copies of it. Put ignores empty keys and
 * null values and replaces any existing value. PutAll sends each entry through put. ToMap returns
 * a new HashMap, so later puts do not change maps already returned.
 */
package hema.location;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParamBuilder {
    private Map<String,String> values = new HashMap<String,String>(64);
    /**
     * 添加参数
     */
    public ParamBuilder put(String key,String value){
        if (!TextUtils.isEmpty(key) && value != null) {
            if(values.containsKey(key)){
                values.remove(key);
            }
            this.values.put(key,value);
        }
        return this;
    }

    public ParamBuilder putAll(Map<String, String> value) {
        if (value != null) {
            Set<Map.Entry<String, String>> entrySet = value.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, String> entry : entrySet) {
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    // Entries whose key or value is null or not a String are skipped; the
                    // instanceof checks already reject null.
                    if (key != null && key instanceof String &&
                        val != null && val instanceof String) {
                        put((String) key, (String) val);
                    }
                }
            }
        }
        return this;
    }

    public Map<String,String> toMap(){
        Map<String,String> map = new HashMap<String,String>();
        // Returns a copy, so callers can change the result without touching this builder's values.
        map.putAll(this.values);
        return map;
    }
}
