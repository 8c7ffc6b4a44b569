package com.evraro.stubserver;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the back-end stand-in (stubs/server/StubServer.java) as a process of its own for a test class
 * ({@code @ClassRule public static BackEndStub server = new BackEndStub();}) and stops it afterwards, so each
 * class begins from the seed data. The test JVM reaches it through surefire's hosts file and trust store.
 */
public class BackEndStub extends ExternalResource {
    private Process process;

    @Override
    protected void before() throws Throwable {
        String gson = null;
        String classPath = System.getProperty("java.class.path") + File.pathSeparator + System.getProperty("surefire.test.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (entry.matches(".*gson-[0-9.]+\\.jar")) gson = entry;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        long deadline = System.currentTimeMillis() + 120_000;
        // port 443 may still be held by another run on this machine: try again until it is free
        while (System.currentTimeMillis() < deadline) {
            process = new ProcessBuilder(java, "-cp", gson, "stubs/server/StubServer.java", "--seed", "stubs/server/seed.json",
                    "--keystore", System.getProperty("javax.net.ssl.trustStore"), "--admin",
                    "--bind", InetAddress.getByName("www.dealerportal.example").getHostAddress()).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = out.readLine()) != null; ) {
                if (line.startsWith("stub server listening")) {
                    new Thread(() -> drain(out)).start();
                    return;
                }
                System.out.println("[stub server] " + line);
            }
            process.waitFor();
            Thread.sleep(1000);
        }
        throw new IllegalStateException("the back-end stand-in did not start");
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sets the dealer's paid flag, which login hands out (false unless a test sets it). */
    public void setPaidDealer(String branchId, boolean paid) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.dealerportal.example/__stub/paiddealer?branchId="
                + branchId + "&paid=" + paid).openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
        c.disconnect();
    }

    /** The price quotes the stand-in holds, as sent to it (a JSON array). */
    public String priceQuotes() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.dealerportal.example/__stub/pricequotes").openConnection();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        } finally {
            c.disconnect();
        }
    }

    private static void drain(BufferedReader out) {
        try {
            for (String line; (line = out.readLine()) != null; ) System.out.println("[stub server] " + line);
        } catch (IOException ignored) {
            // the server was stopped
        }
    }
}
