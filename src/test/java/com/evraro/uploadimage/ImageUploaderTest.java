/*
 * Uploads a small temporary file as a stock photo through the ImageUploader singleton, after a
 * login. Results arrive through an EventListener callback that writes into the reply array. The
 * test polls the main looper until that callback fires. A seeded stock id must yield status true
 * with a photo id, and an unknown id yields false. In both cases the stock id comes back as the
 * owner.
 */
package com.evraro.uploadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.stubserver.BackEndStub;
import com.evraro.uploadimage.Listener.EventListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A stock photo goes up with the session key; the reply's photo id and the stock come back to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class ImageUploaderTest {
    /**
     * The rule starts the server process once for the class and stops it after the last test.
     */
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    /**
     * The listener fills three slots: [0] is the status as a string, [1] the photo id, and [2] the
     * owner. An array lets the anonymous listener write values the test reads afterwards.
     */
    private final String[] reply = new String[3];

    private void upload(String stockId) throws Exception {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        File photo = File.createTempFile("stock", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Resetting the slots lets the wait loop below see only this upload's result, not the
        // previous call's.
        reply[0] = reply[1] = reply[2] = null;
        ImageUploader uploader = ImageUploader.getInstance();
        uploader.initialize(app, new EventListener() {
            @Override
            public void onMessage(String message, String type) {
            }

            @Override
            public void onUploadResult(String error, String type, String photoId, boolean status, String owner) {
                reply[0] = String.valueOf(status);
                reply[1] = photoId;
                reply[2] = owner;
            }
        });
        // Only the stock id varies between calls; every other argument is fixed.
        uploader.uploadImage("1", photo, "1", stockId, "1.777", "True", "True", "0", "jpg");
        // Polls up to 400 times with a 25 ms sleep, about 10 seconds, idling the main looper so
        // posted callbacks run. If time runs out, reply[0] stays null and the assertions fail.
        for (int i = 0; i < 400 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void photoOfAKnownStockGetsAnIdAndAnUnknownStockIsRefused() throws Exception {
        // Login must succeed first because the upload goes out with the session key.
        assertTrue(ApplicationTradingCars.getInstance().loginWithContext(ApplicationTradingCars.getInstance(), "sales", "sales123"));

        upload("501");
        assertEquals("true", reply[0]);
        assertFalse(reply[1] == null || reply[1].isEmpty());
        assertEquals("501", reply[2]);

        // A refused upload still reports the stock id as owner, so callers can tell which stock
        // failed.
        upload("999999");
        assertEquals("false", reply[0]);
        assertEquals("999999", reply[2]);
    }
}
