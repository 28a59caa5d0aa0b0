package hema.location;

/**
 * 基类
 */
public abstract class AnrMonitorBase {
}
