package com.garroto.hippo.smartengine.model;

import com.garroto.hippo.smartengine.ExperimentTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * The bucket the user is in for one experiment: the experiment's values by key, and the page
 * properties (hmGlobalParam) that tracking attaches so pages can be split by bucket.
 */
public class ExperimentItem {
    public String component;
    public String key;
    public ExperimentTypeEnum type;
    public final Map<String, String> values = new HashMap<>();
    public final Map<String, String> hmGlobalParam = new HashMap<>();

    public String getValue(String name) {
        return values.get(name);
    }
}
