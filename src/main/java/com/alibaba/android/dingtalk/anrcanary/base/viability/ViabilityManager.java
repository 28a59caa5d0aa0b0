/*
 * Keeps a process-wide, one-shot record of viability types: each type is reported at most once and
 * can be acquired by at most one caller. Both steps are skipped while the dispatcher has no
 * listeners. report records the type under the reported lock, then hands dispatching to the
 * handler thread from HandlerThreadProvider. tryAcquire refuses a type that is already reported or
 * already acquired. Instances come only from getInstance, which is backed by a lazily loaded
 * holder class.
 */
package com.alibaba.android.dingtalk.anrcanary.base.viability;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerDispatcher;

import hema.location.HandlerThreadProvider;

import java.util.HashSet;

/**
 * Advisory Lock like, to collect ANR Canary viability
 */
public class ViabilityManager {
  /**
   * Types already reported; read and updated only under its own lock, so a repeated report of the
   * same type returns early.
   */
  private final HashSet<ViabilityType> reported = new HashSet<ViabilityType>();
  /**
   * Types granted to a tryAcquire caller; nothing shown here ever removes an entry.
   */
  private final HashSet<ViabilityType> acquired = new HashSet<ViabilityType>();
  private final ListenerDispatcher<Object> dispatcher = new ListenerDispatcher<Object>();

  private ViabilityManager() {

  }

  public static ViabilityManager getInstance() {
    return InstanceHolder.instance;
  }

  public void markSuccess(ViabilityType type) {
    report(type, ViabilityResult.SUCCESS, 0);
  }

  public void markFail(ViabilityType type) {
    report(type, ViabilityResult.FAIL, 0);
  }

  /**
   * With no listeners nothing is recorded, so a type reported at that point can still be reported
   * once a listener exists.
   */
  public void report(final ViabilityType type, ViabilityResult result, int resultType) {
    if (dispatcher.isEmpty()) {
      // no observer
      return;
    }
    synchronized (reported) {
      if (reported.contains(type)) {
        // ignore
        return;
      }
      reported.add(type);
    }
    // Dispatch is posted to the shared handler thread, so report returns before any listener runs.
    HandlerThreadProvider.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        dispatcher.dispatch(new ListenerDispatcher.Listener<Object>() {
          @Override
          public void onEvent(Object canaryExporter) {
          }
        });
      }
    });

  }

  /**
   * Returns true only for the first caller per type, and only while no listener is missing and the
   * type has not been reported.
   */
  public boolean tryAcquire(ViabilityType type) {
    if (dispatcher.isEmpty()) {
      return false;
    }

    // viability is marked
    synchronized (reported) {
      if (reported.contains(type)) {
        return false;
      }
    }

    // acquired by others
    synchronized (acquired) {
      if (acquired.contains(type)) {
        return false;
      }
      // acquire granted
      acquired.add(type);
      return true;
    }
  }

  private static class InstanceHolder {

    private static final ViabilityManager instance = new ViabilityManager();
  }
}
