package model;

import java.util.Map;

/** A document in the cache or from the backend: its key, fields and version (state per i6.k_2). */
public final class Document extends i6.k_2 {
    public final DocumentKey key;
    public final Map<String, Object> data;
    public final i6.n_2 version;

    public Document(DocumentKey key, int state, i6.n_2 version, Map data) {
        this.key = key;
        this.a = key;
        this.state = state;
        this.c = version;
        this.version = version;
        this.data = data;
    }

    public boolean exists() {
        return state == 1;
    }

    @Override
    public String toString() {
        return "Document{" + key + ", state=" + state + ", " + version + ", " + data + (local ? ", local" : "") + "}";
    }
}
