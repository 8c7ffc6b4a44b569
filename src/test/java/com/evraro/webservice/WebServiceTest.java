/*
 * Logs in over a plain form POST to get a session key. It then adds an inquiry through WebService
 * and reads the lead's follow-up data back with the same key. This checks that the inquiry's
 * version id shows up as the car in the loaded data. The BackEndStub rule runs the server process
 * for the whole class.
 */
package com.evraro.webservice;

import static org.junit.Assert.assertEquals;

import com.evraro.json.Parser;
import com.evraro.stubserver.BackEndStub;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** An inquiry the app adds over SOAP comes back in the lead's follow-up load, computed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void anAddedInquiryIsInTheLeadsFollowupLoad() throws Exception {
        String key = login("ncd", "ncd123");
        HashMap<String, Object> buyer = new HashMap<>();
        buyer.put("CustomerName", "Meera");
        buyer.put("CustomerMobile", "9844444444");
        buyer.put("InquirySourceId", "1");
        buyer.put("VersionId", "101");
        // The key authenticates the call, and the map supplies the inquiry's named fields.
        String added = WebService.getInstance().sendDataWithParams(key, buyer);
        assertEquals("success", Parser.parseResponseStatus(added));
        // The new lead's id sits inside the "response" object of the reply and is needed for the
        // follow-up load.
        String leadId = new JSONObject(added).getJSONObject("response").getString("leadId");

        String load = WebService.getInstance().fetchPageByKey(key, leadId);
        // The first row of Table2 must name the car that matches the inquiry's VersionId 101.
        assertEquals("Maruti Swift ZXi", new JSONObject(load).getJSONArray("Table2").getJSONObject(0).getString("Car"));
    }

    /**
     * Calling setDoOutput and then writing the body turns the request into a POST, and the reply's
     * "key" field is returned as the session key.
     */
    private static String login(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.dealerportal.example/webapi/authenticateuser/v19_1_1/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("UserName=" + user + "&Password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("key");
        }
    }
}
