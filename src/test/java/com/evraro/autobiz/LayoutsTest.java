/*
 * Inflates each layout listed in the layout-views.tsv test resource inside a plain
 * AppCompatActivity. It checks that every listed view id is found there, as an instance of the
 * listed class. Rows are grouped by layout first, then each layout is inflated and probed. Faults
 * are gathered in one string, so a single run reports every broken layout and view, and the test
 * passes only when that string is empty.
 */
package com.evraro.autobiz;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout inflates, and each view the code looks up in it is there, of the class the code casts it to.
 * layout-views.tsv (test resource): layout, id, class, one row per looked-up view.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<String, Map<String, String>> layouts = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LayoutsTest.class.getResourceAsStream("/layout-views.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // A limit of -1 keeps trailing empty fields, so a row such as a layout name
                // followed by two tabs still gives three entries with an empty id.
                String[] p = line.split("\t", -1);
                layouts.computeIfAbsent(p[0], k -> new LinkedHashMap<>());
                // A row with an empty id only registers the layout, which is then checked for
                // inflating with no view lookups.
                if (!p[1].isEmpty()) layouts.get(p[0]).put(p[1], p[2]);
            }
        }
        StringBuilder faults = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> layout : layouts.entrySet()) {
            int layoutId = activity.getResources().getIdentifier(layout.getKey(), "layout", activity.getPackageName());
            View root;
            try {
                // Inflating against a throwaway FrameLayout with attach false gives the root its
                // layout params without adding it to any view.
                root = activity.getLayoutInflater().inflate(layoutId, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // An inflation failure is recorded and that layout's view checks are skipped.
                faults.append(layout.getKey()).append(": ").append(e).append('\n');
                continue;
            }
            for (Map.Entry<String, String> view : layout.getValue().entrySet()) {
                View found = root.findViewById(activity.getResources().getIdentifier(view.getKey(), "id", activity.getPackageName()));
                // isInstance also accepts subclasses of the listed class. An unknown class name
                // makes Class.forName throw, which fails the test through the throws clause.
                if (found == null || !Class.forName(view.getValue()).isInstance(found)) {
                    faults.append(layout.getKey()).append('/').append(view.getKey()).append(": ")
                            .append(found == null ? "missing" : found.getClass().getName()).append(", want ").append(view.getValue()).append('\n');
                }
            }
        }
        assertEquals("", faults.toString());
    }
}
