package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Test class path only. Glide 4.8 resolves its error placeholder through a method that names this
 * appcompat class; Android verifies such a method lazily and Glide then falls back to the support
 * library when the class is absent, but the JVM under Robolectric refuses to load Glide's class at
 * all. With this name present the JVM loads it, and Glide's own fallback runs as on a device.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
