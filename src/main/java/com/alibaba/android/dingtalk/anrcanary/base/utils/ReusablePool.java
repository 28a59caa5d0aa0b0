/*
 * Keeps a pool of Reusable objects per exact runtime class so they can be handed out again instead
 * of built anew. obtain takes the first pooled instance of that class, or else creates one with
 * its no-arg constructor; recycle resets an object and queues it, up to 50 per class. Both methods
 * lock on the Class object, and a class's pool list is created on its first recycle.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可复用对象缓存池
 */
public class ReusablePool {
    private static final ConcurrentHashMap<Class, List> pools = new ConcurrentHashMap<>();

    public static <T extends Reusable> T obtain(final Class<T> reuseType) {
        // Locks on the Class object, as recycle does, so obtain and recycle of one type are
        // serialized. Null entries are skipped.
        synchronized (reuseType) {
            List<T> typePool = pools.get(reuseType);
            while (typePool != null && !typePool.isEmpty()) {
                T reusable = null;
                try {
                    reusable = typePool.remove(0);
                } catch (Exception exception) {
                    ACLog.errorWithThrowable(exception.getLocalizedMessage(), exception);
                }
                if (reusable != null) {
                    return reusable;
                }
            }
        }
        // Creation happens outside the lock and needs an accessible no-arg constructor. If
        // creation fails, createInstance throws ANRCanaryException while the main switch is on;
        // otherwise it returns null and this line's check throws IllegalArgumentException.
        T reusable = createInstance(reuseType);
        if (reusable == null) {
            throw new IllegalArgumentException("Reusable reuseType illegal, reuseType = " + reuseType);
        }
        return reusable;
    }

    private static <T> T createInstance(Class<T> reuseType) {
        try {
            return reuseType.newInstance();
        } catch (Throwable exception) {
            if (CanaryUtils.isEnabled()) {
                throw new ANRCanaryException(exception);
            }
            ACLog.errorWithThrowable(exception.getLocalizedMessage(), exception);
        }
        return null;
    }

    public static <T extends Reusable> void recycle(T reusable) {
        if (reusable == null) {
            return;
        }
        Class<?> rClass = reusable.getClass();
        synchronized (rClass) {
            List<T> typePool = pools.get(rClass);
            if (typePool == null) {
                typePool = Collections.synchronizedList(new LinkedList<T>());
                pools.put(rClass, typePool);
            }
            // Once 50 objects of a class are pooled, further ones are dropped without reset and
            // left to garbage collection.
            if (typePool.size() < 50) {
                reusable.reset();
                typePool.add(reusable);
            }
        }
    }

    public static abstract class Reusable {
        public abstract void reset();

        public void recycle() {
            ReusablePool.recycle(this);
        }
    }
}
