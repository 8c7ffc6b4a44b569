/*
 * Base activity that keeps application-wide state across the activity lifecycle.
 * onSaveInstanceState writes the application's cache map and key into the bundle, and onCreate
 * reads them back and restores the session when the application is not initialized. onResume hands
 * a stored background-task result to a task object built by reflection, clears the pending
 * results, then registers itself as the current activity. onDestroy unregisters it.
 */
package com.evraro.autobiz.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evraro.analytics.AutobizGAnalyticsClient;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class AutobizActivity extends AppCompatActivity {
    protected ApplicationTradingCars application;
    private static final String applicationStaticCacheRef = "staticCacheRef";
    private static final String applicationStaticKeyRef = "staticKeyRef";
    AutobizGAnalyticsClient analyticsClient;

    /**
     * Clears the registration only when this instance is the registered one, so destroying an
     * older activity does not wipe a newer one that registered in its onResume.
     */
    private void clearCurrentActivity() {
        Activity currentActivity = application.getCurrentActivity().get();
        if (this.equals(currentActivity))
            application.setCurrentActivity(null);
    }

    public void showToast(final String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Loads the class by name and calls its constructor that takes this activity, as a non-static
     * inner class's constructor takes its enclosing instance. getClass() is the runtime subclass,
     * so the parameter must be exactly that type. Any failure returns null.
     */
    public Object createInstance(String fragClass) {
        Object ins = null;
        try {
            Class<?> clsAsyncTaskClass = Class.forName(fragClass);
            Constructor<?> declaredConstructor = clsAsyncTaskClass.getDeclaredConstructor(getClass());
            declaredConstructor.setAccessible(true);
            ins = declaredConstructor.newInstance(this);
        } catch (Exception e) {
        }
        return ins;
    }

    protected boolean checkInternetConnection() {
        // When offline, returns false whether or not the root content view exists; the Snackbar is
        // shown only if it does.
        if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
            View snackView = findViewById(android.R.id.content);
            if (snackView != null)
                Snackbar.make(snackView, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsClient = (AutobizGAnalyticsClient) AnalyticsFactory.getAnalyticsClient();

        // Restores only when the application lost its state and a bundle exists; the keys read
        // here are the ones onSaveInstanceState writes.
        if (!ApplicationTradingCars.getInstance().isInitialized()) {
            if (savedInstanceState != null) {
                ApplicationTradingCars.getInstance().setPersistCacheMap((HashMap) savedInstanceState.getSerializable(applicationStaticCacheRef));
                ApplicationTradingCars.getInstance().setKey(savedInstanceState.getString(applicationStaticKeyRef), this);
                ApplicationTradingCars.getInstance().restoreSession(this);
            }
        }
        // This field is set only after the restore, and onResume and onDestroy depend on it.
        application = (ApplicationTradingCars) getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keys have the form "ActivityName-fully.qualified.Class". For example,
        // "Main-a.b.Main$Task" matches an activity named Main and builds the class
        // "a.b.Main$Task".
        if (ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().size() > 0) {
            for (String taskCode : ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().keySet()) {
                if (taskCode.startsWith(this.getClass().getSimpleName())) {
                    Object ins = createInstance(taskCode.substring(taskCode.indexOf("-") + 1));
                    if (ins != null) {
                        // A value of "doing" means the task has not finished, so nothing is
                        // delivered. Any other value is passed to onPostExecute(Object), which
                        // must be declared on the task class itself.
                        if (!"doing".equals(ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().get(taskCode))) {
                            try {
                                Method declaredMethod = ins.getClass().getDeclaredMethod("onPostExecute", new Object().getClass());
                                declaredMethod.setAccessible(true);
                                declaredMethod.invoke(ins, ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().get(taskCode));
                            } catch (Exception e) {
                                Log.e(getClass().getSimpleName(), "Could not deliver task result for " + taskCode, e);
                            }
                        }
                    }
                    // Only the first matching key is handled.
                    break;
                }
            }
            // The whole map is then cleared, including results keyed to other activities.
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();
        }
        application.setCurrentActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These are written before super so they are in the bundle that onCreate reads back.
        outState.putSerializable(applicationStaticCacheRef, ApplicationTradingCars.getInstance().getPersistCacheMap());
        outState.putString(applicationStaticKeyRef, ApplicationTradingCars.getInstance().getKey());
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the client obtained in onCreate.
        analyticsClient.reportActivityStop(this);
    }

}
