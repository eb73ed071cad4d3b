package compat;

import android.content.Context;

/** The package name app-op checks use for this context. */
public class AttributionHelper {
    public static String tagOf(Context context) {
        return context.getOpPackageName();
    }
}
