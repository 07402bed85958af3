package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Test class path only. Glide 4.8 (DrawableDecoderCompat) names appcompat's ContextThemeWrapper, which
 * the JVM's verifier, unlike ART's, must load before Glide can show any error drawable. With this
 * name present Glide finds appcompat missing at run time, as on a device, and loads the drawable itself.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
    }
}
