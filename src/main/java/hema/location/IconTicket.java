/*
 * A one-way volatile cancel flag that later reads on any thread see.
 */
package hema.location;

/**
 * 一次图标加载：取消后加载结果不再交给回调。
 */
public final class IconTicket {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
