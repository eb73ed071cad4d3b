package bridge;

import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

/** The arguments of an OAuth provider sign-in, kept in a Bundle; tag says what they are for. */
public class ProviderConfig {
    public final Bundle bundle;
    public final int tag;

    public ProviderConfig(Bundle bundle, int tag) {
        this.bundle = bundle;
        this.tag = tag;
    }

    public static Builder newBuilder(String providerId, FirebaseAuth auth) {
        Builder builder = new Builder();
        builder.extras.putString("providerId", providerId);
        builder.extras.putString("appName", auth.appName);
        return builder;
    }

    /** Collects the provider arguments in extras. */
    public static class Builder {
        public final Bundle extras = new Bundle();

        public void putCustomParameters(Map<String, String> parameters) {
            extras.putSerializable("customParameters", new HashMap<>(parameters));
        }
    }
}
