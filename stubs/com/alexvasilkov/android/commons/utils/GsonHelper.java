// Stand-in for android-commons' com.alexvasilkov.android.commons.utils.GsonHelper: hands on to Gson.
package com.alexvasilkov.android.commons.utils;

import com.google.gson.Gson;

public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
