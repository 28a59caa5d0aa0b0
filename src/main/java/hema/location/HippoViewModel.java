package hema.location;

import com.garroto.hippo.hema_common_kmp.TimeSource;

/**
 * What the behavior engine asks of the device it runs on: a config value, the current time and
 * the platform name.
 */
public interface HippoViewModel {

    /** A config value by key from the config centre (namespace hema_buzz), else null. */
    default String getConfig(String key) {
        return ConfigCenter.getConfig("hema_buzz", key, null);
    }

    long getCurrentTime();

    String getPlatform();

    /** A log line as the engine writes it: the device time, then the message. */
    default String format(String message) {
        return TimeSource.INSTANCE.formatter(getCurrentTime()).format("yyyy-MM-dd HH:mm:ss.SSS") + " " + message;
    }
}
