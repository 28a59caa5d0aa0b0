package hema.location;

/** On: push notifications go out at once, without loading their picture (config "hema_message"/"push_pic_degrade"). */
public class DegradeSwitch {

    public static boolean isDegraded() {
        return Boolean.parseBoolean(ConfigCenter.getConfig("hema_message", "push_pic_degrade", "false"));
    }
}
