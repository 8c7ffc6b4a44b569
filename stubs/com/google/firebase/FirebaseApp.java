// Stand-in for Firebase's com.google.firebase.FirebaseApp.
package com.google.firebase;

import android.content.Context;

/**
 * Holds the application context that the other Firebase stand-ins read their settings (string
 * resources) from.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    /** The app set up by FirebaseInitProvider; else the running application. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                initializeApp((Context) application);
            } catch (Exception e) {
                throw new IllegalStateException("Default FirebaseApp is not initialized", e);
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** A string resource of the app by name (firebase_database_url, ...), or null. */
    public String getString(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
