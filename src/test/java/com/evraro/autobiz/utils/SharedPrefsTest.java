/*
 * Round-trips a string map and an int through SharedPrefs under one preference name, then shows
 * that clearing that name empties the stored map.
 */
package com.evraro.autobiz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void storedMapAndValuesComeBackAndClearDropsThem() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> map = new HashMap<>();
        map.put("Make", "Alto");
        // The map and the int share the "filters" name, so clearPrefs below drops both together.
        SharedPrefs.saveStringMap(context, "filters", map);
        SharedPrefs.putIntPref(context, "filters", "count", 3);
        // HashMap equality compares entries, so the loaded map only has to hold the same key and
        // value pairs.
        assertEquals(map, SharedPrefs.loadStringMap(context, "filters"));
        assertEquals(3, SharedPrefs.getIntPref(context, "filters", "count", 0));

        SharedPrefs.clearPrefs(context, "filters");
        assertTrue(SharedPrefs.loadStringMap(context, "filters").isEmpty());
    }
}
