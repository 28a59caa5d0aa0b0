/*
 * Singleton gate that the POI search methods call before each search. It defers to
 * LocationInitializer.initSdk, which returns early once setup has succeeded.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;

public final class SdkInitGuard {

  @NotNull
  public static final SdkInitGuard instance = new SdkInitGuard();

  private SdkInitGuard() {
  }

  public static transient volatile IpChange $ipChange;

  public final void ensureInitialized() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange && ipChange != null) {
      ipChange.ipc$dispatch("56c6c68", new Object[]{this});
      return;
    } else {
      LocationInitializer.instance.initSdk();
    }
  }
}
