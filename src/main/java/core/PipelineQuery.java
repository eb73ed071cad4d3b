package core;

import android.view.View;
import com.google.android.gms.internal.auth.g_2;

/**
 * A query target defined by a pipeline; g_2.getCacheKey() joins its stages' canonical ids and
 * getSingleDocumentKey() finds a single-document source. The g_2 members that concern views and
 * clients do not apply to a query target.
 */
public final class PipelineQuery extends g_2 {
    public final pipelines.Pipeline pipeline;
    public boolean active;

    public PipelineQuery(pipelines.Pipeline pipeline) {
        this.pipeline = pipeline;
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
