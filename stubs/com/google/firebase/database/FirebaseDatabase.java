// Stand-in for Firebase's com.google.firebase.database.FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A client of a database whose JSON tree lives on a server speaking Firebase's REST protocol
 * (GET/PUT/PATCH/DELETE <url>/<path>.json) at the URL of the string resource
 * firebase_database_url. Listeners are called on the main thread with the data when added, again
 * after each write made through this client, and, as the real client's pushes do, when a read made
 * every POLL_MS finds that the server changed their data.
 */
public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static FirebaseDatabase instance;

    static final Gson GSON = new Gson();
    private static final long POLL_MS = 1000;
    private final String url;
    /** One thread for all requests, so that reads see the writes made before them. */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<Query.Registration> registrations = new CopyOnWriteArrayList<>();

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        executor.scheduleWithFixedDelay(this::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String url = FirebaseApp.getInstance().getString("firebase_database_url");
            if (url == null) {
                throw new DatabaseException("firebase_database_url is not set");
            }
            instance = new FirebaseDatabase(url);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.normalize(path));
    }

    /** No local cache is kept: every read goes to the server. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** Reads a registration's node in the background and hands it to its listener. */
    void fetch(final Query.Registration registration) {
        executor.execute(() -> deliver(registration));
    }

    private void deliver(final Query.Registration registration) {
        final JsonElement json;
        try {
            json = read(registration.query.path);
        } catch (Exception e) {
            Log.w(TAG, "read of /" + registration.query.path + " failed", e);
            final DatabaseError error = new DatabaseError(DatabaseError.NETWORK_ERROR, String.valueOf(e.getMessage()));
            mainHandler.post(() -> registration.cancel(error));
            return;
        }
        registration.last = json;
        mainHandler.post(() -> registration.deliver(json));
    }

    /** Reads each listened node that had its first delivery again and hands on what changed on the server. */
    private void poll() {
        List<Query.Registration> delivered = new ArrayList<>();
        for (Query.Registration registration : registrations) {
            if (registration.last != null) {
                delivered.add(registration);
            }
        }
        refresh(delivered, false);
    }

    /**
     * As the real client does, reads each node that the listeners are on once and, where it
     * changed since any of them last had it (or always, with force), hands it to all of them,
     * child listeners before value listeners, as a change's child events come before its value
     * event. A failed read waits for the next poll, as the real client waits for its connection.
     */
    private void refresh(List<Query.Registration> listening, boolean force) {
        Map<String, List<Query.Registration>> nodes = new LinkedHashMap<>();
        for (Query.Registration registration : listening) {
            nodes.computeIfAbsent(registration.query.path, path -> new ArrayList<>()).add(registration);
        }
        for (Map.Entry<String, List<Query.Registration>> node : nodes.entrySet()) {
            final JsonElement json;
            try {
                json = read(node.getKey());
            } catch (Exception e) {
                Log.w(TAG, "read of /" + node.getKey() + " failed", e);
                continue;
            }
            boolean changed = force;
            for (Query.Registration registration : node.getValue()) {
                changed |= !json.equals(registration.last);
                registration.last = json;
            }
            if (changed) {
                final List<Query.Registration> ordered = node.getValue();
                ordered.sort((a, b) -> Boolean.compare(a.listener instanceof ValueEventListener, b.listener instanceof ValueEventListener));
                mainHandler.post(() -> {
                    for (Query.Registration registration : ordered) {
                        registration.deliver(json);
                    }
                });
            }
        }
    }

    /** The node at the path as the server holds it (JSON null where there is none). */
    private JsonElement read(String path) throws IOException {
        JsonElement data = new JsonParser().parse(request("GET", path, null));
        return data == null ? JsonNull.INSTANCE : data;
    }

    /** Sends a write in the background; then the listeners on paths above or below it read again. */
    Task<Void> write(final String method, final String path, final Object value) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // a listener added after the write was issued gets only its own first read
        final List<Query.Registration> watching = new ArrayList<>(registrations);
        executor.execute(() -> {
            try {
                request(method, path, value == null ? null : GSON.toJson(value));
                source.setResult(null);
            } catch (Exception e) {
                Log.w(TAG, method + " of /" + path + " failed", e);
                source.setException(e);
            }
            List<Query.Registration> affected = new ArrayList<>();
            for (Query.Registration registration : watching) {
                String watched = registration.query.path;
                if (watched.isEmpty() || path.isEmpty() || watched.equals(path)
                        || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                    affected.add(registration);
                }
            }
            refresh(affected, true);
        });
        return source.getTask();
    }

    private String request(String method, String path, String body) throws IOException {
        StringBuilder address = new StringBuilder(url).append('/');
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                address.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20")).append('/');
            }
        }
        address.setLength(address.length() - 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(address + ".json").openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (method.equals("PATCH")) {
                // HttpURLConnection knows no PATCH: Firebase's REST API takes this override
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + method + " /" + path);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            }
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
