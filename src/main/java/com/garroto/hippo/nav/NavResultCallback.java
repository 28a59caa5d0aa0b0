/*
 * Records a navigation outcome: a non-null result intent marks success, and any reported error
 * overrides it.
 */
package com.garroto.hippo.nav;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hema.location.NavResultListener;

public final class NavResultCallback implements NavResultListener {

  private volatile boolean success;
  private volatile Exception error;

  @Override
  public void onResult(@Nullable Intent result, boolean isDegrade) {
    success = result != null;
  }

  @Override
  public void onError(@NonNull Exception x) {
    error = x;
  }

  /**
   * An error wins even when onResult saw a non-null intent.
   */
  public boolean isSuccess() {
    if (error != null) {
      return false;
    }
    return success;
  }
}
