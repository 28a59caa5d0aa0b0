/*
 * Turns each message a Looper dispatches, and each run of a main-queue idle handler, into
 * enter/exit events for registered LooperListeners. It installs a LooperPrinter as the looper's
 * message logger, which forwards to the previous logger, and swaps the main MessageQueue's
 * mIdleHandlers for an IdleHandlerArrayList whose proxies bracket every handler. get caches one
 * instance per Looper. start installs both hooks and registers the monitor as an idle handler,
 * whose queueIdle re-installs them at most every 30 seconds. stop restores the originals and
 * clears listeners; it runs from dispatch after an exit event while stopped is true.
 */
package com.alibaba.android.dingtalk.anrcanary.base.monitor;

import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

import hema.location.ReflectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class LooperMonitor implements MessageQueue.IdleHandler {

    /**
     * One monitor per Looper; entries are never removed.
     */
    private static final Map<Looper, LooperMonitor> monitors = new ConcurrentHashMap<>();
    /**
     * Built during class initialization through get, so getMain and get(Looper.getMainLooper())
     * return the same instance.
     */
    private static final LooperMonitor mainMonitor = LooperMonitor.get(Looper.getMainLooper());
    /**
     * Static, so once reading Looper.mLogging throws, no monitor tries it again; later printers
     * then wrap null.
     */
    private static boolean printerReflectError = false;
    /**
     * Static, so once a reflective access to mIdleHandlers throws, every monitor stops hooking and
     * unhooking the list.
     */
    private static boolean idleHandlerReflectError = false;
    /**
     * Guarded by locking the set itself, in addListener, dispatch and stop; adding the same
     * listener twice keeps one entry.
     */
    private final HashSet<LooperListener> listeners = new HashSet<>();
    private final Looper looper;
    /**
     * The printer this monitor installed; null before resetPrinter and after stop.
     */
    private LooperPrinter printer;
    /**
     * Set once the list hook succeeds or an already installed IdleHandlerArrayList is adopted;
     * stop clears it.
     */
    private IdleHandlerArrayList idleHandlers;
    /**
     * uptimeMillis of the last hook check; queueIdle compares against it to space out re-checks.
     */
    private long lastCheckTime = 0;
    private boolean stopped = true;
    /**
     * Set by stop and cleared by start; while true, dispatch returns before touching listeners.
     */
    private boolean disabled = false;

    private LooperMonitor(Looper looper) {
        Objects.requireNonNull(looper);
        this.looper = looper;
    }

    /**
     * Returns the cached monitor for the looper, creating and storing one on the first request;
     * the constructor rejects a null looper.
     */
    public static LooperMonitor get(Looper looper) {
        LooperMonitor looperMonitor = monitors.get(looper);
        if (looperMonitor == null) {
            looperMonitor = new LooperMonitor(looper);
            monitors.put(looper, looperMonitor);
        }
        return looperMonitor;
    }

    /**
     * Any Throwable from another proxy's matches is logged and counted as no match, so remove
     * carries on with the next entry.
     */
    private static boolean matchesHandler(IIdleHandlerProxy proxy, MessageQueue.IdleHandler handler) {

        try {
            return proxy.matches(handler);
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }

        return false;
    }

    public void addListener(LooperListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static LooperMonitor getMain() {
        return mainMonitor;
    }

    @Override
    public boolean queueIdle() {

        // Re-checks only when 30 * 1000 ms have passed; since lastCheckTime starts at 0, the first
        // idle call checks at once. Returning true keeps this handler registered.
        if (SystemClock.uptimeMillis() - lastCheckTime >= 30 * 1000) {
            resetPrinter();
            hookIdleHandlers();
            lastCheckTime = SystemClock.uptimeMillis();
        }
        return true;
    }

    /**
     * No-op while already running. Remove-then-add makes sure a monitor that was registered before
     * does not end up in the queue twice.
     */
    public synchronized void start() {
        if (!stopped) {
            return;
        }
        stopped = false;
        disabled = false;

        if (CanaryUtils.isLogEnabled()) {
            ACLog.info("LooperMonitor [start] " + looper.getThread().getName());
        }
        resetPrinter();
        hookIdleHandlers();
        unregisterIdleHandler(looper);
        registerIdleHandler(looper);
    }

    /**
     * Listeners are cleared and hooks restored only if something was installed; disabled is set
     * either way.
     */
    private synchronized void stop() {
        if (printer != null || idleHandlers != null) {
            synchronized (listeners) {
                listeners.clear();
            }
            if (printer != null) {
                ACLog.info("LooperMonitor [stopImpl] " + looper.getThread().getName() + ", origin printer:" + printer.originPrinter);
                looper.setMessageLogging(printer.originPrinter);
                printer = null;
            }

            // Runs while the hooked list is still in place, so its remove drops both this
            // monitor's wrapper and its entry in the original list.
            unregisterIdleHandler(looper);

            if (idleHandlers != null) {
                unhookIdleHandlers();
                idleHandlers = null;
            }
        }
        disabled = true;
    }

    /**
     * Reads Looper.mLogging by reflection. If our printer is still installed, nothing changes;
     * otherwise whatever is installed is wrapped in a new LooperPrinter, so it keeps receiving
     * every line.
     */
    public synchronized void resetPrinter() {
        Printer originPrinter = null;

        try {
            if (!printerReflectError) {
                originPrinter = (Printer) ReflectionUtils.getField(looper.getClass(), "mLogging", looper);
                if (originPrinter == printer && printer != null) {
                    return;
                }

                // Same class name but a different object: another copy of this class, from a
                // different class loader, already wraps the looper, so it is left in place rather
                // than wrapped again.
                if (originPrinter != null && printer != null && originPrinter.getClass().getName().equals(printer.getClass().getName())) {
                    ACLog.warning("LooperPrinter might be loaded by different classloader, my = " + printer.getClass().getClassLoader() + ", other = " + originPrinter.getClass().getClassLoader());
                    return;
                }
            }
        } catch (Exception exception) {
            printerReflectError = true;
            ACLog.errorWithThrowable("[resetPrinter] %s", exception);
        }
        // Our printer had been replaced by another one, which is now wrapped instead.
        if (printer != null) {
            ACLog.warning("maybe thread:" + looper.getThread().getName()
                + " printer[" + printer + "] was replace other[" + originPrinter + "]!");
        }

        printer = new LooperPrinter(originPrinter);
        looper.setMessageLogging(printer);
        if (originPrinter != null && CanaryUtils.isLogEnabled()) {
            ACLog.info("reset printer, originPrinter[" + originPrinter + "] in " + looper.getThread().getName());
        }
        // Also restarts the 30 second window used by queueIdle.
        lastCheckTime = SystemClock.uptimeMillis();
    }

    /**
     * Whatever looper this monitor watches, the list that gets hooked is always the main looper's
     * queue. The steps are: return if our list is still installed; leave it alone if another class
     * loader's copy is; adopt one that is already installed; otherwise wrap the ArrayList.
     */
    private synchronized void hookIdleHandlers() {

        try {
            if (idleHandlerReflectError) {
                ACLog.error("[hookIdleHandlerList] isReflectError");
                return;
            }

            MessageQueue mainQueue = CanaryUtils.getMessageQueue(Looper.getMainLooper());
            if (mainQueue == null) {
                ACLog.error("[hookIdleHandlerList] mainQueue is null");
                return;
            }

            Object originIdleHandles = ReflectionUtils.getFieldQuietly(MessageQueue.class, "mIdleHandlers", mainQueue);
            if (idleHandlers != null) {
                if (originIdleHandles == idleHandlers) {
                    return;
                }

                if (originIdleHandles != null && originIdleHandles.getClass().getName().equals(idleHandlers.getClass().getName())) {
                    ACLog.warning("IdleHandles might be loaded by different classloader, my = " + idleHandlers.getClass().getClassLoader() + ", other = " + originIdleHandles.getClass().getClassLoader());
                    return;
                }
            }

            // Installed by another monitor in the same class loader; adopting it avoids wrapping
            // twice, and its proxies still dispatch to the monitor that built it.
            if (originIdleHandles instanceof IdleHandlerArrayList) {
                idleHandlers = (IdleHandlerArrayList) originIdleHandles;
                return;
            }

            if (originIdleHandles instanceof ArrayList) {
                // MessageQueue's addIdleHandler and removeIdleHandler synchronize on the queue, so
                // holding its lock keeps the original list from changing while the wrapper copies
                // it.
                synchronized (mainQueue) {
                    idleHandlers = new IdleHandlerArrayList(this, (ArrayList<MessageQueue.IdleHandler>) originIdleHandles);
                }
                final boolean result = ReflectionUtils.setField(MessageQueue.class, "mIdleHandlers", mainQueue, idleHandlers);

                if (CanaryUtils.isLogEnabled()) {
                    ACLog.info("[hookIdleHandlerList] result = " + result + ", originHandlerList = " + originIdleHandles.getClass());
                }

                // The result is reported 30 s later, and only when the viability manager grants an
                // attempt for this hook type.
                if (ViabilityManager.getInstance().tryAcquire(ViabilityType.IDLE_HANDLER_HOOK)) {
                    CanaryUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViabilityManager.getInstance().report(
                                ViabilityType.IDLE_HANDLER_HOOK,
                                result ? ViabilityResult.SUCCESS : ViabilityResult.FAIL,
                                0
                            );
                        }
                    }, 30 * 1000);
                }
                return;
            }

            // A null value or one that is not an ArrayList is left untouched.
            ACLog.error("[hookIdleHandlerList] errorOriginIdleHandles = " + (originIdleHandles == null ? "null" : originIdleHandles.getClass().getName()));

        } catch (Throwable e) {
            idleHandlerReflectError = true;
            ACLog.errorWithThrowable("[hookIdleHandlerList] " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Writes the original ArrayList back into mIdleHandlers. The wrapper's add and remove kept it
     * up to date, so handlers added while hooked stay registered.
     */
    private void unhookIdleHandlers() {

        try {
            if (idleHandlerReflectError) {
                ACLog.error("[unhookIdleHandlerList] isReflectError");
                return;
            }

            if (idleHandlers == null) {
                ACLog.error("[unhookIdleHandlerList] no hook before");
                return;
            }

            MessageQueue mainQueue = CanaryUtils.getMessageQueue(Looper.getMainLooper());
            if (mainQueue == null) {
                ACLog.error("[unhookIdleHandlerList] mainQueue is null");
                return;
            }

            if (idleHandlers == null || idleHandlers.mOriginIdleHandles == null) {
                ACLog.error("[unhookIdleHandlerList] emptyIdleHandlerList");
                return;
            }

            ACLog.info("[unhookIdleHandlerList] result = " + ReflectionUtils.setField(MessageQueue.class, "mIdleHandlers", mainQueue, idleHandlers.mOriginIdleHandles)
                + ", originIdleHandles = " + idleHandlers.mOriginIdleHandles.getClass().getName());
        } catch (Throwable e) {
            idleHandlerReflectError = true;
            ACLog.errorWithThrowable("[hookIdleHandlerList] " + e.getLocalizedMessage(), e);
        }
    }

    private synchronized void unregisterIdleHandler(Looper looper) {
        MessageQueue mainQueue = CanaryUtils.getMessageQueue(looper);
        if (mainQueue != null) {
            mainQueue.removeIdleHandler(this);
        }
    }

    /**
     * If the main queue is hooked, addIdleHandler goes through IdleHandlerArrayList.add, which
     * wraps this monitor too, so its own queueIdle is bracketed by enter/exit events.
     */
    private synchronized void registerIdleHandler(Looper looper) {
        MessageQueue mainQueue = CanaryUtils.getMessageQueue(looper);
        if (mainQueue != null) {
            mainQueue.addIdleHandler(this);
        }
    }

    /**
     * Called by LooperPrinter for each log line and by IdleHandlerProxy around each idle handler.
     * An enabled listener gets enter only if it has not entered and exit only if it has, so
     * repeated events do not fire twice. A disabled listener gets no new enter but still receives
     * the exit for one already open. A throw ends the loop for the rest of that event.
     */
    private void dispatch(boolean inEnter, String message) {
        if (disabled) {
            return;
        }
        synchronized (listeners) {
            try {
                for (LooperListener listener : listeners) {
                    if (listener.isEnabled()) {
                        if (inEnter) {
                            if (!listener.entered) {
                                listener.enter(message);
                            }
                        } else if (listener.entered) {
                            listener.exit(message);
                        }

                    } else {
                        if (!inEnter && listener.entered) {
                            listener.exit(message);
                        }
                    }
                }
            } catch (Throwable t) {
                ACLog.errorWithThrowable(t.getLocalizedMessage(), t);
            }

            // Stopping only after an exit event means listeners are not cleared between an enter
            // and its exit.
            if (!inEnter && stopped) {
                stop();
            }
        }
    }

    /**
     * valid and checked are fixed by the first non-empty line, and stay that way for this
     * printer's lifetime.
     */
    private class LooperPrinter implements Printer {
        public Printer originPrinter;
        boolean valid;
        boolean checked;

        LooperPrinter(Printer origin) {
            this.originPrinter = origin;
        }

        @Override
        public void println(String x) {
            if (TextUtils.isEmpty(x)) {
                return;
            }

            if (null != originPrinter) {
                // A printer that forwards to itself would recurse without end. The code throws
                // when CanaryUtils.isEnabled and otherwise logs and drops the line.
                if (originPrinter == this) {
                    if (CanaryUtils.isEnabled()) {
                        throw new RuntimeException("ANRCanary origin == this");
                    } else {
                        ACLog.error("ANRCanary origin == this");
                        return;
                    }
                }
                // Forwarded before any checks, so the previous printer still sees lines even when
                // this one turns out to be invalid.
                originPrinter.println(x);
            }

            if (!checked) {
                //check printer valid
                valid = (x.contains(">>>") || x.contains("<<<"));
                checked = true;

                if (valid) {
                    ViabilityManager.getInstance().markSuccess(ViabilityType.MAIN_LOOPER_HOOK);

                } else {
                    if (CanaryUtils.isEnabled()) {
                        throw new ANRCanaryException("[println] Printer is inValid! messageStr:" + x);
                    } else {
                        ACLog.error("[println] Printer is inValid! messageStr:" + x);
                    }

                    ViabilityManager.getInstance().markFail(ViabilityType.MAIN_LOOPER_HOOK);
                }
            }

            if (valid) {
                // ">>>>> Dispatching to ..." contains ">>>", so it counts as enter. "<<<<<
                // Finished to ..." lacks it, so it counts as exit.
                dispatch(x.contains(">>>"), x);
            }
        }
    }

    /**
     * MessageQueue iterates this list, which holds only proxies. mOriginIdleHandles holds the real
     * handlers in step, for unhookIdleHandlers to restore, and mMap maps each real handler to its
     * proxy so remove can find it. The constructor does not copy nulls or existing
     * IdleHandlerProxy objects.
     */
    private static class IdleHandlerArrayList extends ArrayList<MessageQueue.IdleHandler> {
        private final Map<MessageQueue.IdleHandler, IdleHandlerProxy> mMap = new ConcurrentHashMap<>();
        private final ArrayList<MessageQueue.IdleHandler> mOriginIdleHandles;
        private final LooperMonitor mOut;

        private IdleHandlerArrayList(LooperMonitor out,
            ArrayList<MessageQueue.IdleHandler> originIdleHandles) {
            mOut = out;
            mOriginIdleHandles = originIdleHandles;
            for (MessageQueue.IdleHandler idleHandler : mOriginIdleHandles) {
                if (idleHandler != null && !(idleHandler instanceof IdleHandlerProxy)) {
                    IdleHandlerProxy proxy = new IdleHandlerProxy(mOut, idleHandler);
                    mMap.put(idleHandler, proxy);
                    super.add(proxy);
                }
            }
        }

        /**
         * Null is refused. A real handler is wrapped and recorded in mMap and in the original
         * list, while an IdleHandlerProxy is appended as is and touches neither.
         */
        @Override
        public boolean add(MessageQueue.IdleHandler idleHandler) {
            if (idleHandler == null) {
                return false;
            }
            if (!(idleHandler instanceof IdleHandlerProxy)) {
                IdleHandlerProxy proxy = new IdleHandlerProxy(mOut, idleHandler);
                mMap.put(idleHandler, proxy);
                mOriginIdleHandles.add(idleHandler);
                return super.add(proxy);
            }
            return super.add(idleHandler);
        }

        /**
         * removeIdleHandler(h) passes the real h, so usually mMap.remove(h) finds its proxy and
         * both lists drop it. Failing that, keys that are IIdleHandlerProxy from other wrappers
         * are asked whether they wrap h. A key that is not one throws when the original list is of
         * some other ArrayList subclass, meaning someone else also replaced mIdleHandlers, unless
         * CanaryUtils.isDisabled. Last, o is removed as is.
         */
        @Override
        public boolean remove(@Nullable Object o) {
            if (o instanceof IdleHandlerProxy) {
                IdleHandlerProxy proxy = (IdleHandlerProxy) o;
                mMap.remove(proxy.handler);
                mOriginIdleHandles.remove(proxy.handler);
                return super.remove(o);
            }
            IdleHandlerProxy kvs = (o == null) ? null : mMap.remove(o);
            if (kvs != null) {
                mOriginIdleHandles.remove(kvs.handler);
                return super.remove(kvs);
            }
            if (o instanceof MessageQueue.IdleHandler) {
                MessageQueue.IdleHandler idleHandler = (MessageQueue.IdleHandler) o;
                for (Map.Entry<MessageQueue.IdleHandler, IdleHandlerProxy> entry : mMap.entrySet()) {
                    MessageQueue.IdleHandler key = entry.getKey();
                    if (key instanceof IIdleHandlerProxy) {
                        if (LooperMonitor.matchesHandler((IIdleHandlerProxy) key, idleHandler)) {
                            mMap.remove(key);
                            mOriginIdleHandles.remove(key);
                            return super.remove(entry.getValue());
                        }
                    } else {
                        Class<? extends ArrayList> originIdleHandlesClass = mOriginIdleHandles.getClass();
                        if (!originIdleHandlesClass.equals(IdleHandlerArrayList.class)
                            && !originIdleHandlesClass.equals(ArrayList.class)
                            && !CanaryUtils.isDisabled()) {
                            throw new ANRCanaryException("Repeat hook MessageQueue's mIdleHandlers, but IdleHandler's Proxy class not implement IIdleHandlerProxy, mIdleHandlers type is " + originIdleHandlesClass);
                        }
                    }
                }
            }

            return super.remove(o);
        }
    }

    /**
     * The monitor is held weakly; once it is collected, the handler runs without events.
     * description is the message that listeners receive.
     */
    private static class IdleHandlerProxy implements IIdleHandlerProxy {
        private final WeakReference<LooperMonitor> monitorRef;
        private final MessageQueue.IdleHandler handler;
        private final String description;

        private IdleHandlerProxy(LooperMonitor out, MessageQueue.IdleHandler originIdleHandler) {
            monitorRef = new WeakReference<>(out);
            handler = originIdleHandler;
            description = "IdleHandler:" + (handler == null ? "null" : handler.getClass().getName());
        }

        @Override
        public boolean queueIdle() {
            LooperMonitor monitor = monitorRef.get();
            if (monitor != null) {
                monitor.dispatch(true, description);
            }
            boolean queueIdle = handler.queueIdle();
            if (monitor != null) {
                monitor.dispatch(false, description);
            }
            return queueIdle;
        }

        @Override
        public boolean matches(MessageQueue.IdleHandler idleHandler) {
            // A wrapped IIdleHandlerProxy is asked in turn, so chains of proxies unwrap through
            // matchesHandler; a plain handler is compared with equals.
            return handler instanceof IIdleHandlerProxy ? LooperMonitor.matchesHandler((IIdleHandlerProxy) handler, idleHandler) : handler.equals(idleHandler);
        }
    }

    public abstract static class LooperListener {

        /**
         * Marks an enter that has had no exit yet; dispatch reads and toggles it under the
         * listeners lock.
         */
        boolean entered;

        public boolean isEnabled() {
            return true;
        }

        /**
         * The flag is set before onEnter runs, so an exception from onEnter, which is only logged,
         * still leaves the listener entered.
         */
        @CallSuper
        public void enter(String message) {
            entered = true;
            try {
                onEnter(message);
            } catch (Throwable throwable) {
                ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            }
        }

        /**
         * The flag is cleared before onExit runs; an exception from onExit is logged and not
         * rethrown.
         */
        @CallSuper
        public void exit(String message) {
            entered = false;
            try {
                onExit(message);
            } catch (Throwable throwable) {
                ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
            }
        }

        public void onEnter(String message) {
        }

        public void onExit(String message) {
        }
    }

}
