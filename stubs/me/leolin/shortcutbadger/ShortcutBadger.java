// Stand-in for me.leolin.shortcutbadger.ShortcutBadger, whose callers use the short name a(context, count) for
// applyCount. It picks, as the real class does, the served library's badger (me.leolin.shortcutbadger.impl.*,
// from the ShortcutBadger AAR that pom.xml unpacks) for the device's home launcher and hands the count to it.
package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import java.util.Arrays;
import java.util.List;
import me.leolin.shortcutbadger.impl.AdwHomeBadger;
import me.leolin.shortcutbadger.impl.ApexHomeBadger;
import me.leolin.shortcutbadger.impl.AsusHomeBadger;
import me.leolin.shortcutbadger.impl.DefaultBadger;
import me.leolin.shortcutbadger.impl.EverythingMeHomeBadger;
import me.leolin.shortcutbadger.impl.HuaweiHomeBadger;
import me.leolin.shortcutbadger.impl.NewHtcHomeBadger;
import me.leolin.shortcutbadger.impl.NovaHomeBadger;
import me.leolin.shortcutbadger.impl.OPPOHomeBader;
import me.leolin.shortcutbadger.impl.SamsungHomeBadger;
import me.leolin.shortcutbadger.impl.SonyHomeBadger;
import me.leolin.shortcutbadger.impl.VivoHomeBadger;
import me.leolin.shortcutbadger.impl.ZTEHomeBadger;
import me.leolin.shortcutbadger.impl.ZukHomeBadger;

public final class ShortcutBadger {
    private ShortcutBadger() {
    }

    private static List<Badger> badgers() {
        return Arrays.asList(new AdwHomeBadger(), new ApexHomeBadger(), new NewHtcHomeBadger(), new NovaHomeBadger(),
                new SonyHomeBadger(), new AsusHomeBadger(), new HuaweiHomeBadger(), new OPPOHomeBader(),
                new SamsungHomeBadger(), new ZukHomeBadger(), new VivoHomeBadger(), new ZTEHomeBadger(),
                new EverythingMeHomeBadger());
    }

    /** Shows badgeCount on the app's launcher icon; false when no home launcher or badger takes it. */
    public static boolean a(Context context, int badgeCount) {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        ResolveInfo home = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (component == null || home == null || home.activityInfo == null) return false;
        String launcher = home.activityInfo.packageName;
        Badger chosen = new DefaultBadger();
        for (Badger badger : badgers()) {
            if (badger.getSupportLaunchers().contains(launcher)) {
                chosen = badger;
                break;
            }
        }
        try {
            chosen.executeBadge(context, component, badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            return false;
        }
    }
}
