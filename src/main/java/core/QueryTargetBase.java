package core;

import android.view.View;
import com.google.android.gms.internal.auth.g_2;

/**
 * The base of the g_2 query targets (PipelineQuery, TargetQuery), which the local store keys
 * targets by. The g_2 members that concern views and clients do not apply to a query target.
 */
public abstract class QueryTargetBase extends g_2 {
    public boolean active;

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
