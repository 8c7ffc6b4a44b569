package com.evraro.autobiz.start;

import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evraro.autobiz.R;
import com.evraro.autobiz.ReactNative.UtilsModule;
import com.evraro.autobiz.activities.ActivityDataDownload;
import com.evraro.autobiz.activities.ActivityLogin;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.stubserver.BackEndStub;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way its users do, with Robolectric as the device and the back-end stand-in
 * as the server: launches the manifest's launcher activity, types the user name and password given
 * with -Dstart.user / -Dstart.password into the login screen, follows each screen the app starts and
 * prints what it shows. Run it (README):
 * {@code mvn -B test -Dtest=StartApp -Dstart.user=sales -Dstart.password=sales123}.
 * Its name keeps it out of surefire's default run; without -Dstart.user it skips itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @ClassRule
    public static TestRule server = System.getProperty("start.user") == null ? RuleChain.emptyRuleChain() : new BackEndStub();

    /** The longest wait for a screen to move on (the app's network calls and background threads). */
    static final long TIMEOUT_MS = 60_000;

    private static ActivityController<? extends Activity> current;

    @Test
    public void start() {
        String user = System.getProperty("start.user");
        assumeNotNull(user);
        Activity screen = signIn(user, System.getProperty("start.password", ""));
        if (screen instanceof ActivityLogin) return; // refused: the error dialog is printed above
        if (screen instanceof ActivityDataDownload) screen = passDataDownload(screen);
        openDrawer(screen);
    }

    /** The controller of the screen on top: a test pauses and resumes it as the device does when another screen covers it. */
    public static ActivityController<? extends Activity> current() {
        return current;
    }

    /** Launch, splash, login: returns the screen the login led to (or the login screen, when refused). */
    public static Activity signIn(String user, String password) {
        Activity screen = launch();
        while (!(screen instanceof ActivityLogin)) {
            screen = next(screen);
        }
        return login(screen, user, password);
    }

    /** Launches the activity the manifest names MAIN/LAUNCHER, as the device's home screen does. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(start(launcher));
    }

    /** Types the credentials into the login screen's fields and taps the sign-in button. */
    public static Activity login(Activity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(user);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        screen.findViewById(R.id.btSignin).performClick();
        final Dialog before = ShadowDialog.getLatestDialog();
        boolean answered = await(() -> started(screen) || errorShown(before));
        if (answered && !started(screen)) {
            show(ShadowDialog.getLatestDialog());
            return screen;
        }
        return next(screen);
    }

    /**
     * The data download screen of a Firebase-mode user: its CoachMark screen is React Native, whose
     * JS bundle is not in the project, so the host plays the JS's part: when the coach marks are done,
     * the bundle calls UtilsModule.sharedPrefsSetBoolean(file, coach marks flag, true) and then
     * redirectToDashboard(false), through the React bridge (reflection, as the bridge calls methods).
     */
    public static Activity passDataDownload(Activity screen) {
        UtilsModule utils = utilsModule(screen);
        utils.sharedPrefsSetBoolean(SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksSuccessKey, true, new PromiseImpl());
        // the download leaves for the dashboard itself once it is done and the flag is set
        boolean done = await(() -> started(screen) || SharedPrefs.getIntPref(screen, SharedPrefs.authenticationDetailsKey,
                SharedPrefs.dataDownloadingProcessKey, 0) == ActivityDataDownload.DownLoadStatesEnum.DATA_DOWNLOAD.getValue());
        if (done && !started(screen)) {
            try {
                Method redirect = UtilsModule.class.getDeclaredMethod("redirectToDashboard", boolean.class);
                redirect.setAccessible(true);
                redirect.invoke(utils, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return next(screen);
    }

    /** The app's UtilsModule, through which the React screens' JS (not in the project) calls the app. */
    public static UtilsModule utilsModule(Activity screen) {
        return ((ReactApplication) screen.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(UtilsModule.class);
    }

    /** Opens the dashboard's drawer as a user's swipe does and prints it. */
    public static void openDrawer(Activity screen) {
        DrawerLayout drawer = findDrawer(screen.getWindow().getDecorView());
        if (drawer == null) return;
        drawer.openDrawer(GravityCompat.START, false); // no slide: Robolectric draws no animation frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + screen.getClass().getSimpleName() + " (drawer open)");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Taps the view as a user does on the default screen: brought on screen where its screen scrolls, it must
     * show, else the tap fails the test.
     */
    public static void tap(View view) {
        if (!shownAfterScrolling(view)) throw new AssertionError(view + " is not on screen");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the view on screen where its screen scrolls, as a user does, and tells whether it then shows (it and its parents visible, a visible rect with a height above 0). */
    public static boolean shownAfterScrolling(View view) {
        // a layout still pending (after a change on screen) runs on the next frames, as on a device
        for (int i = 0; i < 20 && view.getRootView().isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }

    /**
     * Opens the dashboard's drawer, taps the named group's row (it must show) and plays the drawer's slide shut, as
     * the frames that Robolectric does not draw would, until the fragment tagged {@code tag} shows; returns it.
     */
    public static Fragment openDrawerGroup(Activity screen, String group, String tag) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false); // no slide: Robolectric draws no animation frames
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView drawerList = screen.findViewById(R.id.id_drawer_list);
        View row = drawerList.findViewWithTag(group);
        if (!shownAfterScrolling(row)) throw new AssertionError(group + " is not on screen");
        int position = drawerList.getPositionForView(row);
        drawerList.performItemClick(row, position, drawerList.getItemIdAtPosition(position));
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        if (!await(() -> {
            drawer.computeScroll();
            return fragments.findFragmentByTag(tag) != null;
        })) throw new AssertionError(group + " opened no " + tag);
        return fragments.findFragmentByTag(tag);
    }

    /** Waits until the screen starts another activity, then starts that one as the device does. */
    public static Activity next(Activity screen) {
        if (!await(() -> started(screen))) {
            throw new IllegalStateException(screen.getClass().getSimpleName() + " started no other screen within " + TIMEOUT_MS + " ms");
        }
        ActivityController<? extends Activity> previous = current;
        previous.pause();
        Activity following = start(shadowOf(screen).getNextStartedActivity());
        previous.stop();
        if (screen.isFinishing()) previous.destroy();
        return show(following);
    }

    /**
     * Runs the main looper (its clock too, so delayed posts such as the splash's come due) and gives
     * the app's worker threads time, until the condition holds or TIMEOUT_MS passes.
     */
    public static boolean await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static boolean started(Activity screen) {
        return shadowOf(screen).peekNextStartedActivity() != null;
    }

    private static boolean errorShown(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest != before && latest.isShowing();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup();
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's name, its title and the texts it shows. */
    static Activity show(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
        return screen;
    }

    static void show(Dialog dialog) {
        System.out.println("== dialog");
        print(dialog.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof ReactRootView) System.out.println(indent + "[React Native view: its JS bundle is not in the project]");
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod && shown.length() > 0) {
                shown = "********";
            } else if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (shown.toString().trim().length() > 0) System.out.println(indent + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) return (DrawerLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout found = findDrawer(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
