package compat;

import android.os.Bundle;

/** The typed Bundle getter of API 33. */
public class BundleReader {
    public static Object getParcelable(Bundle bundle, String key, Class clazz) {
        return bundle.getParcelable(key, clazz);
    }
}
