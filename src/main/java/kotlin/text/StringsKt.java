/*
 * Static entry point whose three overloads each forward their arguments unchanged to sibling
 * classes and return any result as is; the private constructor prevents instances, so members are
 * reached only statically.
 */
package kotlin.text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringsKt extends StringsKt___StringsKt {
    private StringsKt() {
    }

    public static String a(String str, char c, String str2, int i, Object obj) {
        return StringsKt__StringsKt.a(str, c, str2, i, obj);
    }

    public static int a(CharSequence charSequence, char c, int i, boolean z, int i2, Object obj) {
        return StringsKt__StringsKt.a(charSequence, c, i, z, i2, obj);
    }

    /**
     * Declares IOException because writing to an Appendable may fail, and the delegate's exception
     * propagates uncaught.
     */
    public static <T> void a(@NotNull Appendable appendable, T t, @Nullable Function1<? super T, ? extends CharSequence> transform) throws IOException {
        StringsKt__AppendableKt.a(appendable, t, transform);
    }
}
