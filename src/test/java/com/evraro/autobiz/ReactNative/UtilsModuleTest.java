/*
 * Runs UtilsModule's getCarsFromFirebase against the BackEndStub data and checks the JSON text the
 * promise is resolved with.
 */
package com.evraro.autobiz.ReactNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evraro.stubserver.BackEndStub;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /** JS gets the car versions of MasterData/Car as JSON text: VersionId as a string and the full name. */
    @Test
    public void getCarsFromFirebaseResolvesTheVersionsAsJson() throws Exception {
        UtilsModule module = new UtilsModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        PromiseImpl promise = new PromiseImpl();

        module.getCarsFromFirebase(promise);
        // The promise settles asynchronously, so this polls up to 200 times, 50 ms apart (about 10
        // s). It idles the main looper each round so posted callbacks run, and it stops once a
        // value or a rejection code appears.
        for (int i = 0; i < 200 && promise.getValue() == null && promise.getCode() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A null code means the promise was not rejected, including by a timeout of the loop
        // above.
        assertNull(promise.getCode());
        JSONArray cars = new JSONArray((String) promise.getValue());
        // The stub data holds four versions, and the first has VersionId 100.
        assertEquals(4, cars.length());
        assertEquals("100", cars.getJSONObject(0).getString("VersionId"));
        assertEquals(true, cars.getJSONObject(0).getString("MakeModelVersionName").endsWith("LXi"));
    }
}
