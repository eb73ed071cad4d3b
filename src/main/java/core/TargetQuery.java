package core;

import android.view.View;
import com.google.android.gms.internal.auth.g_2;

/**
 * A query target defined by a core Target; g_2.getCacheKey() builds (and stores) the target's
 * canonical id and getSingleDocumentKey() gives its path for a document query. The g_2 members
 * that concern views and clients do not apply to a query target.
 */
public final class TargetQuery extends g_2 {
    public final Target target;
    public boolean active;

    public TargetQuery(Target target) {
        this.target = target;
    }

    @Override
    public Object getOptions() {
        return null;
    }

    @Override
    public View findViewById(int i) {
        return null;
    }

    @Override
    public g_2 withCallback(String str, functions.ReflectiveCallback call) {
        return this;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
