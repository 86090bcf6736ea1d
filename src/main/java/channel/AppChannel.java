/*
 * Maps a package name to a flavor by a case-insensitive substring match against the enum names; a
 * null or unmatched name gives QUICLICK.
 */
package channel;

import java.util.Locale;

public class AppChannel {

    public enum AppFlavor {
        QUICLICK, ADPZM, ADPVIPZM, MKLZM, DKZM, KPDZM, NETKEY
    }

    /** 由包名判断渠道：包名中含有渠道名（小写）即为该渠道，否则为 QUICLICK */
    public static AppFlavor fromPackageName(String packageName) {
        if (packageName != null) {
            String name = packageName.toLowerCase(Locale.US);
            for (AppFlavor flavor : AppFlavor.values()) {
                // Flavors are tried in declaration order and the first match wins, e.g.
                // "x.dkzm.app" gives DKZM; Locale.US keeps the lowercasing of the "I" in the names
                // independent of the device locale.
                if (flavor != AppFlavor.QUICLICK
                        && name.contains(flavor.name().toLowerCase(Locale.US))) {
                    return flavor;
                }
            }
        }
        return AppFlavor.QUICLICK;
    }
}
