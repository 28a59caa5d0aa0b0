/*
 * Answers, as the string "true" or "false", whether every start/end period in the first argument
 * appears among the reminder periods of a JSON config. The config is read from IHybridProvider
 * under a fixed key. The argument may be a JSONArray or JSON text. The config's reminderDate
 * entries are turned into a set of "start|end" keys, and each requested period is checked against
 * that set. Missing, empty or unparsable input, a missing provider or config, and a config with no
 * reminders all give "false".
 */
package hema.location;

import android.text.TextUtils;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.garroto.hippo.business.IHybridProvider;

import java.util.HashSet;

public class BenefitSubscribeStatus extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmGetBenefitSubscribeStatus";
    private static final String TXD_TOMORROW_BENEFIT_CONFIG_KEY = "hm_dx_subscribe_txd_tomorrow_benefit";
    /**
     * Shared by all instances: when it is non-null, getFunctionName and invoke pass their call and
     * arguments to ipc$dispatch and return that result instead of running their own code.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public String getFunctionName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? FUNCTION_NAME : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        String config;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        }
        // Results are strings, not booleans, so callers get the text "true" or "false".
        if (args == null || args.length == 0 || args[0] == null) {
            return "false";
        }
        JSONArray requested = null;
        Object firstArg = args[0];
        if (firstArg instanceof JSONArray) {
            requested = (JSONArray) firstArg;
        } else if (firstArg instanceof String) {
            try {
                requested = JSONArray.parseArray((String) firstArg);
            } catch (Exception e) {
                return "false";
            }
        }
        if (requested == null || requested.isEmpty()) {
            return "false";
        }
        // With no provider, or an empty value under the key, there are no periods to match
        // against, so the answer is "false".
        IHybridProvider hybridProvider = a_2.a().a(IHybridProvider.class);
        if (hybridProvider != null) {
            config = hybridProvider.getValue(TXD_TOMORROW_BENEFIT_CONFIG_KEY);
        } else {
            config = null;
        }
        if (TextUtils.isEmpty(config)) {
            return "false";
        }
        JSONArray reminderDates;
        try {
            JSONObject configObject = JSONObject.parseObject(config);
            if (configObject == null) {
                return "false";
            }
            // A missing "reminderDate" key gives null here, which falls through to the final
            // "false".
            reminderDates = configObject.getJSONArray("reminderDate");
        } catch (Exception e) {
            return "false";
        }
        if (reminderDates != null && !reminderDates.isEmpty()) {
            // Each key joins start and end with "|", so startTime "a" and endTime "b" give "a|b".
            // Entries missing either time are skipped, and repeated periods collapse into one key.
            HashSet reminderKeys = new HashSet();
            for (int i = 0; i < reminderDates.size(); i++) {
                JSONObject reminder = reminderDates.getJSONObject(i);
                if (reminder != null) {
                    String startTime = reminder.getString("startTime");
                    String endTime = reminder.getString("endTime");
                    if (startTime != null && endTime != null) {
                        reminderKeys.add(startTime + "|" + endTime);
                    }
                }
            }
            // Every requested period has to be one of the configured reminder periods.
            for (int i = 0; i < requested.size(); i++) {
                JSONObject period = requested.getJSONObject(i);
                // A single null element fails the whole check, as does a period missing either
                // time below.
                if (period == null) {
                    return "false";
                }
                String startTime = period.getString("startTime");
                String endTime = period.getString("endTime");
                if (startTime != null && endTime != null) {
                    if (!reminderKeys.contains(startTime + "|" + endTime)) {
                        return "false";
                    }
                } else {
                    return "false";
                }
            }
            // Reached only when every requested period matched; since requested is non-empty, at
            // least one match was found.
            return "true";
        }
        return "false";
    }

    /**
     * Always throws InstantReloadException naming the requested method and its hash code; no
     * method name is handled here.
     */
    public static Object ipc$super(BenefitSubscribeStatus instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czg"));
    }
}
