package com.evraro.stubserver;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's host names reach the stand-in through the hosts file and its certificate is trusted, in the sandbox too. */
@RunWith(RobolectricTestRunner.class)
public class BackEndStubTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void aStoredValueIsReadBackThroughTheAppsHostName() throws IOException {
        String node = "https://autobiz-db.firebaseio.example/Leads/5/101/42/LastCallComment.json";
        assertEquals("\"call back at noon\"", call("PUT", node, "\"call back at noon\""));
        assertEquals("\"call back at noon\"", call("GET", node, null));
    }

    private static String call(String method, String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
