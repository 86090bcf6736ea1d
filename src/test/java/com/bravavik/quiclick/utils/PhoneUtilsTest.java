/*
 * Checks how PhoneUtils builds the device model and ROM name from Build fields and system
 * properties that Robolectric lets the test override. Each override stays in place, so later
 * assertions show which source takes precedence over the earlier ones.
 */
package com.bravavik.quiclick.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    @Test
    public void romAndDeviceNames() {
        ShadowBuild.setManufacturer("OPPO");
        ShadowBuild.setId("JLS36C");
        // Both names are manufacturer, underscore and build id when nothing else is set.
        assertEquals("OPPO_JLS36C", PhoneUtils.getDeviceModel());
        assertEquals("OPPO_JLS36C", PhoneUtils.getRomName());
        ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", "Flyme OS 4.0.4.2C");
        // A recognised display string replaces the fallback.
        assertEquals("Flyme OS 4.0.4.2C", PhoneUtils.getRomName());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.0");
        // The first vendor property outranks the display string, and its result has an empty part
        // before the underscore.
        assertEquals("_EmotionUI_3.0", PhoneUtils.getRomName());
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        // With the first property still set, the second property combined with its manufacturer
        // wins.
        assertEquals("Xiaomi_V6", PhoneUtils.getRomName());
    }
}
