// Stand-in for the release-publishing service's registration of one business.
package com.alibaba.emas.publish;

import java.util.Map;

public class EmasPublishRequest {
    public String bizName;
    public String currentVersion;
    public Map<String, String> args;
    public EmasPublishCallback callback;
}
