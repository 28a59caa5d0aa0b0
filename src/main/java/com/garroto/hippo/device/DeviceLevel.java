/*
 * Works out a device performance level as an int and keeps it in ConfigCenter2 under
 * "common"/"hm-device-level", where -99 means nothing is stored. detectLevel returns the stored
 * value when there is one and otherwise runs probeLevel(false). probeLevel warms up every probe of
 * a static list in parallel on TaskExecutor and waits up to 1500 ms for all of them. It then asks
 * each probe in order for a level, stopping at the first -1 or 0 and reporting it through
 * UtTracker. Each method first forwards to $ipChange when that field holds an IpChange.
 */
package com.garroto.hippo.device;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ConfigCenter2;
import hema.location.CpuCheck;
import hema.location.GpuCheck;
import hema.location.MemoryCheck;
import hema.location.ScreenCheck;
import hema.location.TaskExecutor;
import hema.location.ThermalCheck;
import hema.location.UtTracker;
import hema.location.NamedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceLevel {

  public static transient volatile IpChange $ipChange;

  public static int detectLevel() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[0])).intValue();
    }
    //事先加载一次
    int cachedLevel = loadCachedLevel();
    // Any value other than -99, including -1 or 0, is returned without probing.
    if (cachedLevel != -99) {
      return cachedLevel;
    }

    // probeLevel(false) reads the cache again as its fallback, so a timeout there also yields -99
    // here.
    return probeLevel(false);
  }


  public static int probeLevel(boolean ignoreCache) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("a821d35f", new Object[]{new Boolean(ignoreCache)}))
          .intValue();
    }
    //主要是机器性能检测，不用缓存
    int detectLevel = ignoreCache ? 1 : loadCachedLevel();

    // true runs the CPU, memory and GPU probes and never saves; false runs the screen and thermal
    // probes and saves the result.
    final List<DeviceLevelProbe> checks =
        ignoreCache ? PrimaryChecks.getChecks() : SecondaryChecks.getChecks();

    // One count per probe, and each worker counts down only after its warmUp returns, so detection
    // starts only once every probe is warmed up.
    final CountDownLatch latch = new CountDownLatch(checks.size());

    for (final DeviceLevelProbe probe : checks) {

      TaskExecutor.execute(new NamedTask(probe.getClass().getSimpleName()) {

        public static transient volatile IpChange $ipChange;

        @Override
        public void run() {
          IpChange ipChange = $ipChange;
          if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
            return;
          }
          probe.warmUp();
          latch.countDown();
        }
      });
    }

    // If the warm-ups do not all finish within 1500 ms, or the wait is interrupted, the fallback
    // is returned unsaved: 1 with ignoreCache, else the cached level, possibly -99.
    try {
      //最大等待时间
      if (!latch.await(1500L, TimeUnit.MILLISECONDS)) {
        return detectLevel;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      return detectLevel;
    }

    for (DeviceLevelProbe probe : checks) {

      // Overwritten on each pass, so when no probe returns -1 or 0 the last probe's value wins;
      // e.g. screen gives 2 and thermal 3, result 3.
      detectLevel = probe.detect();

      // Both -1 and 0 end the loop, so later probes are not asked and only this probe is reported.
      if (detectLevel == -1) {
        reportLevel(probe.getClass().getSimpleName(), probe.probeName(), detectLevel);
        break;
      }

      if (detectLevel == 0) {
        reportLevel(probe.getClass().getSimpleName(), probe.probeName(), detectLevel);
        break;
      }
    }

    // Only the secondary-list result is stored; detectLevel returns it on later calls.
    if (!ignoreCache) {
      saveLevel(detectLevel);
    }

    return detectLevel;
  }


  private static void reportLevel(String probeClassName, String probeMsg, int deviceLevel) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("4dba9507",
          new Object[]{probeClassName, probeMsg, new Integer(deviceLevel)});
      return;
    }
    // The probe's class name becomes the map key and its probeName the value.
    if (probeClassName == null || probeMsg == null) {
      return;
    }

    Map<String, String> map = new HashMap<>();
    map.put(probeClassName, probeMsg);
    map.put("deviceLevel", String.valueOf(deviceLevel));

    UtTracker.report("none", "device_performance", 0L, map);
  }


  public static int loadCachedLevel() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[0])).intValue();
    }
    return ConfigCenter2.getInstance().getInt("common", "hm-device-level", -99);
  }

  private static void saveLevel(int deviceLevel) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("a821939b", new Object[]{new Integer(deviceLevel)});
      return;
    }
    ConfigCenter2.getInstance().putInt("common", "hm-device-level", deviceLevel);
  }


  public static final class PrimaryChecks {

    public static transient volatile IpChange $ipChange;
    /**
     * Built once when the class loads; getChecks returns this same instance each time, so changes
     * to it affect every later run.
     */
    private static final List<DeviceLevelProbe> checks = new ArrayList<DeviceLevelProbe>() {
      {
        add(new CpuCheck());     //probe Cpu info
        add(new MemoryCheck());  //probe memory info
        add(new GpuCheck());     //probe gpu info
      }
    };


    public static List getChecks() {
      IpChange ipChange = $ipChange;
      if (ipChange instanceof IpChange) {
        return (List) ipChange.ipc$dispatch("627608df", new Object[0]);
      }
      return checks;
    }
  }


  public static final class SecondaryChecks {

    public static transient volatile IpChange $ipChange;
    private static final List<DeviceLevelProbe> checks = new ArrayList<DeviceLevelProbe>() {
      {
        add(new ScreenCheck());    //probe display info
        add(new ThermalCheck());   //probe thermal info
      }
    };

    public static List getChecks() {
      IpChange ipChange = $ipChange;
      if (ipChange instanceof IpChange) {
        return (List) ipChange.ipc$dispatch("627608df", new Object[0]);
      }
      return checks;
    }
  }
}
