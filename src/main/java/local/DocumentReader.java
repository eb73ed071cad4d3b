package local;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The remote document cache (documents as last read from or written to the backend), and the serializer of stored values. */
public final class DocumentReader implements h6.RemoteDocumentCache {
    private final SqlDatabase db;
    private long lastReadMicros;

    DocumentReader(SqlDatabase db) {
        this.db = db;
    }

    /** Stores the document with the time it was written into the cache, a read time that only grows. */
    public void add(model.Document doc) {
        lastReadMicros = Math.max(System.currentTimeMillis() * 1000L, lastReadMicros + 1);
        doc.readTime = new i6.n_2(new firebase.time.Timestamp(lastReadMicros / 1000000L, (int) (lastReadMicros % 1000000L) * 1000));
        db.put("doc", "", doc.key.path.canonicalString(), doc);
    }

    /** The cached document, or one in state 0 (nothing known) when the key is not cached. */
    public model.Document get(model.DocumentKey key) {
        model.Document doc = (model.Document) db.get("doc", "", key.path.canonicalString());
        return doc != null ? doc : new model.Document(key, 0, i6.n_2.b, null);
    }

    public Map read(Collection keys) {
        HashMap result = new HashMap();
        for (Object key : keys) {
            result.put(key, get((model.DocumentKey) key));
        }
        return result;
    }

    /** Cached documents in the collection (parent path), or in the collection group when parent is null. */
    public List scan(String parent, String group) {
        ArrayList docs = new ArrayList();
        for (Object o : db.rows("doc", "").values()) {
            model.ResourcePath p = ((model.Document) o).key.collection();
            if (parent != null ? p.canonicalString().equals(parent) : p.segmentAt(p.length() - 1).equals(group)) {
                docs.add(o);
            }
        }
        return docs;
    }

    public List scanAll() {
        return new ArrayList(db.rows("doc", "").values());
    }

    @Override
    public Map getAll(String collectionGroup, i6.b_2 offset, int limit) {
        List docs = scan(null, collectionGroup);
        docs.removeIf(d -> i6.b_2.b((i6.k_2) d).a(offset) <= 0);
        docs.sort((x, y) -> i6.b_2.b((i6.k_2) x).a(i6.b_2.b((i6.k_2) y)));
        HashMap result = new HashMap();
        for (Object d : docs.subList(0, Math.min(limit, docs.size()))) {
            result.put(((model.Document) d).key, d);
        }
        return result;
    }

    @Override
    public i6.k_2 getDocument(i6.h_2 key) {
        return get((model.DocumentKey) key);
    }

    /** Serializes a stored value (documents, mutations, batches, queries); blobs travel as their bytes. */
    public static byte[] encode(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes) {
                {
                    enableReplaceObject(true);
                }

                @Override
                protected Object replaceObject(Object o) {
                    return o instanceof firestore.api.Blob ? ((firestore.api.Blob) o).bytes : o;
                }
            };
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot store value " + value, e);
        }
    }

    public static Object decode(byte[] data) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(data)) {
                {
                    enableResolveObject(true);
                }

                @Override
                protected Object resolveObject(Object o) {
                    return o instanceof com.google.protobuf.ByteString ? new firestore.api.Blob((com.google.protobuf.ByteString) o) : o;
                }
            }.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read stored value", e);
        }
    }
}
