/*
 * Runs navigation interceptors one after another, as a linked list of nodes built once in the
 * constructor. Each interceptor is handed a wrapper callback. Its onSuccess moves on to the next
 * node with the intent it was given, while onFallback or onError ends the chain on the caller's
 * callback. Past the last node the caller gets onSuccess with the latest intent, so an empty list
 * succeeds at once with the original intent.
 */
package com.garroto.hippo.nav;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 拦截器链，用来串行拦截器执行
 *
 */
public final class NavInterceptorChain {

  public static final class ChainNode {
    public final NavBuilder.NavInterceptor interceptor;
    public final ChainNode next;

    public ChainNode(NavBuilder.NavInterceptor interceptor, ChainNode next) {
      this.interceptor = interceptor;
      this.next = next;
    }
  }

  public static void executeNode(ChainNode node, Context context, Intent intent,
                                 NavCallback callback) {
    proceedNode(node, context, intent, callback);
  }

  private final ChainNode chain;

  public NavInterceptorChain(List<? extends NavBuilder.NavInterceptor> interceptors) {
    List<NavBuilder.NavInterceptor> copyInterceptors = new ArrayList<>(interceptors);
    ChainNode next = null;
    // Walking backwards means each node is built with its successor already known, so chain ends
    // up at the first interceptor; an empty list leaves it null.
    for (int i = copyInterceptors.size() - 1; i >= 0; i--) {
      next = new ChainNode(copyInterceptors.get(i), next);
    }
    chain = next;
  }

  public void execute(Context context, Intent intent, NavCallback callback) {
    executeNode(chain, context, intent, callback);
  }

  private static void proceedNode(final ChainNode node, final Context context, Intent intent,
                                  final NavCallback callback) {
    if (node == null) {
      callback.onSuccess(intent);
      return;
    }
    // Only the first outcome per node counts, and later wrapper calls are ignored.
    final AtomicBoolean done = new AtomicBoolean();
    final NavCallback wrapper = new NavCallback() {
      @Override
      public void onSuccess(Intent intent) {
        if (done.compareAndSet(false, true)) {
          executeNode(node.next, context, intent, callback);
        }
      }

      @Override
      public void onFallback(Intent intent) {
        if (done.compareAndSet(false, true)) {
          callback.onFallback(intent);
        }
      }

      @Override
      public void onError(Exception error) {
        if (done.compareAndSet(false, true)) {
          callback.onError(error);
        }
      }
    };

    try {
      node.interceptor.intercept(context, intent, wrapper);
    } catch (Exception e) {
      // A throw before any wrapper call becomes onError; after one, it is rethrown.
      if (done.compareAndSet(false, true)) {
        callback.onError(e);
      } else {
        throw e;
      }
    }
  }
}
