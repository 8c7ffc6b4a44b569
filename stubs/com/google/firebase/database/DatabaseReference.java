// Stand-in for Firebase's com.google.firebase.database.DatabaseReference.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Map;

/**
 * A path in the database whose writes go to the server through FirebaseDatabase.
 */
public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public DatabaseReference child(String pathString) {
        String child = normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** A child under a new key that sorts after the keys pushed before it: 8 characters of time, 12 random. */
    public DatabaseReference push() {
        char[] key = new char[20];
        long now = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        }
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        return database.write(value == null ? "DELETE" : "PUT", path, value);
    }

    /** Keys may be paths below this one ("/tasks/key"), as in Firebase's multi-path update. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        return database.write("PATCH", path, update);
    }

    public Task<Void> removeValue() {
        return database.write("DELETE", path, null);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
