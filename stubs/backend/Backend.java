/*
 * Here Write commits each message as one whole batch and replies with a token-N stream token
 * counted per server, with no handshake before it as the real Write stream has. request(int) does
 * nothing, so replies are pushed from send at once, however many messages the caller asked for.
 */
package backend;

import firestore.api.ErrorCode;
import firestore.api.FirestoreException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rpc.CallListener;
import rpc.CallStatus;
import rpc.Headers;

/**
 * Stands in for the document database's backend server, which the client reaches over the network
 * at the host of its settings: here an in-process server per host. It keeps each database's
 * documents in memory, applies committed writes atomically (set, field-mask patch, delete, verify,
 * with exists / update-time preconditions) at a new commit time, which server timestamps take, and
 * answers the client's calls (Write stream, Commit, BatchGetDocuments, ExecutePipeline) from what
 * was written.
 */
public final class Backend {
    private static final HashMap<String, Backend> servers = new HashMap<>();

    /** Database name -> document path -> {fields, update time}. */
    private final HashMap<String, TreeMap<String, Object[]>> databases = new HashMap<>();
    private long lastCommitNanos;
    private int streamTokens;

    public static rpc.Call newCall(String host, String fullMethodName) {
        Backend server;
        synchronized (servers) {
            server = servers.computeIfAbsent(host, h -> new Backend());
        }
        return server.new ServerCall(fullMethodName.substring(fullMethodName.lastIndexOf('/') + 1));
    }

    /** Applies all writes or none; returns the commit version. */
    synchronized i6.n_2 commit(String db, List mutations) throws FirestoreException {
        TreeMap<String, Object[]> docs = databases.computeIfAbsent(db, n -> new TreeMap<>());
        long now = Math.max(System.currentTimeMillis() * 1000000L, lastCommitNanos + 1000L);
        i6.n_2 version = new i6.n_2(new firebase.time.Timestamp(now / 1000000000L, (int) (now % 1000000000L)));
        HashMap<String, Object[]> staged = new HashMap<>();
        for (Object o : mutations) {
            mutation.Mutation m = (mutation.Mutation) o;
            String path = m.key.path.canonicalString();
            Object[] current = staged.containsKey(path) ? staged.get(path) : docs.get(path);
            boolean exists = current != null && current[0] != null;
            mutation.Precondition p = m.precondition;
            if (p.exists != null && p.exists != exists) {
                throw new FirestoreException((p.exists ? "Document not found: " : "Document exists: ") + path, p.exists ? ErrorCode.NOT_FOUND : ErrorCode.ALREADY_EXISTS);
            }
            if (p.updateTime != null && !(exists && current[1].equals(p.updateTime))) {
                throw new FirestoreException("Document changed since read: " + path, ErrorCode.FAILED_PRECONDITION);
            }
            if (m instanceof mutation.VerifyMutation) {
                continue;
            }
            staged.put(path, new Object[] {m.applyWithTransforms(exists ? (Map) current[0] : null, version.timestamp), version});
        }
        for (Map.Entry<String, Object[]> e : staged.entrySet()) {
            if (e.getValue()[0] == null) {
                docs.remove(e.getKey());
            } else {
                docs.put(e.getKey(), e.getValue());
            }
        }
        lastCommitNanos = now;
        return version;
    }

    /** Every document of the database, or only the keys' (missing ones without version). */
    synchronized List documents(String db, List keys) {
        TreeMap<String, Object[]> docs = databases.computeIfAbsent(db, n -> new TreeMap<>());
        ArrayList result = new ArrayList();
        for (Object key : keys != null ? keys : docs.keySet()) {
            model.DocumentKey k = key instanceof String ? model.DocumentKey.fromPathString((String) key) : (model.DocumentKey) key;
            Object[] doc = docs.get(k.path.canonicalString());
            result.add(doc == null ? new model.Document(k, 2, i6.n_2.b, null) : new model.Document(k, 1, (i6.n_2) doc[1], (Map) mutation.Mutation.copy(doc[0])));
        }
        return result;
    }

    /** A server-side call of one method; each request is answered as it arrives. */
    final class ServerCall extends rpc.Call {
        private final String method;
        private CallListener listener;
        private String db;
        private boolean closed;

        ServerCall(String method) {
            this.method = method;
        }

        @Override
        public void start(CallListener listener, Headers headers) {
            this.listener = listener;
            db = headers.values.getOrDefault("database", "");
        }

        @Override
        public void request(int count) {
        }

        @Override
        public void send(Object message) {
            if (closed) {
                return;
            }
            try {
                if (method.equals("Write") || method.equals("Commit")) {
                    listener.onMessage(new remote.WriteResponse(commit(db, (List) message), com.google.protobuf.ByteString.copyFromUtf8("token-" + ++streamTokens)));
                } else if (method.equals("BatchGetDocuments")) {
                    for (Object doc : documents(db, (List) message)) {
                        listener.onMessage(doc);
                    }
                } else if (method.equals("ExecutePipeline")) {
                    HashMap<String, Map<String, Object>> data = new HashMap<>();
                    for (Object doc : documents(db, null)) {
                        data.put(((model.Document) doc).key.path.canonicalString(), ((model.Document) doc).data);
                    }
                    listener.onMessage(PipelineExecutor.execute((firestore.proto.PipelineRequest) message, data));
                } else {
                    close(new CallStatus(ErrorCode.UNIMPLEMENTED, "Unknown method " + method));
                }
            } catch (FirestoreException e) {
                close(new CallStatus(e.code, e.getMessage()));
            } catch (Exception e) {
                close(new CallStatus(ErrorCode.INTERNAL, String.valueOf(e)));
            }
        }

        @Override
        public void halfClose() {
            close(CallStatus.OK);
        }

        @Override
        public void cancel(String message, Throwable cause) {
            close(new CallStatus(ErrorCode.CANCELLED, message));
        }

        private void close(CallStatus status) {
            if (!closed) {
                closed = true;
                listener.onClose(status, new Headers());
            }
        }
    }
}
