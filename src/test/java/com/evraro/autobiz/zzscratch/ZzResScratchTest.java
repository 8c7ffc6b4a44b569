package com.evraro.autobiz.zzscratch;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzResScratchTest {
    @Test
    public void inflateAll() throws Exception {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        act.setTheme(com.evraro.autobiz.R.style.AppTheme);
        Map<String, Map<String, String>> exp = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get("/tmp/res-work/expect.tsv"))) {
            String[] p = line.split("\t", -1);
            exp.computeIfAbsent(p[0], k -> new LinkedHashMap<>());
            if (!p[1].isEmpty()) exp.get(p[0]).put(p[1], p[2]);
        }
        StringBuilder out = new StringBuilder();
        int ok = 0;
        for (Map.Entry<String, Map<String, String>> e : exp.entrySet()) {
            int lid = act.getResources().getIdentifier(e.getKey(), "layout", "com.evraro.autobiz");
            View root;
            try {
                root = act.getLayoutInflater().inflate(lid, new FrameLayout(act), false);
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                out.append("INFLATE ").append(e.getKey()).append(": ").append(c).append('\n');
                continue;
            }
            for (Map.Entry<String, String> v : e.getValue().entrySet()) {
                int id = act.getResources().getIdentifier(v.getKey(), "id", "com.evraro.autobiz");
                View f = root.findViewById(id);
                if (f == null) { out.append("MISSING ").append(e.getKey()).append(' ').append(v.getKey()).append('\n'); continue; }
                Class<?> want;
                try { want = Class.forName(v.getValue()); } catch (Throwable t) { out.append("NOCLASS ").append(v.getValue()).append('\n'); continue; }
                if (!want.isInstance(f)) out.append("TYPE ").append(e.getKey()).append(' ').append(v.getKey()).append(' ').append(f.getClass().getName()).append(" want ").append(want.getName()).append('\n');
            }
            ok++;
        }
        Files.write(Paths.get("/tmp/res-work/inflate-report.txt"), (ok + " inflated\n" + out).getBytes());
    }
}
