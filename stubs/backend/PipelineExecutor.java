/*
 * Stages the real pipeline engine runs, such as aggregate or distinct, fail here with
 * UNIMPLEMENTED. Any runtime error while reading a stage is reported as INVALID_ARGUMENT, and the
 * execution time in the response is the local clock cut to milliseconds rather than the server's
 * time.
 */
package backend;

import evaluation.Evaluators;
import firestore.api.ErrorCode;
import firestore.api.FirestoreException;
import firestore.proto.PipelineRequest;
import firestore.proto.PipelineResponse;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import proto.ProtoValue;

/**
 * Stands in for the backend's pipeline engine (the server side of ExecutePipeline). It runs the
 * source stages (collection, collection_group, documents, database) and where, sort, offset, limit
 * and select over the documents it is handed (full path -> data); any other stage fails with
 * UNIMPLEMENTED, a malformed one with INVALID_ARGUMENT.
 */
public final class PipelineExecutor {
    private PipelineExecutor() {}

    /** A rejection inside the engine; execute() turns it into a FirestoreException with its code. */
    private static final class Rejected extends RuntimeException {
        final ErrorCode code;

        Rejected(String message, ErrorCode code) {
            super(message);
            this.code = code;
        }
    }

    public static PipelineResponse execute(PipelineRequest request, Map<String, Map<String, Object>> documents)
            throws FirestoreException {
        List<PipelineResponse.Result> rows;
        try {
            if (request.stages.isEmpty()) throw new Rejected("A pipeline needs a source stage", ErrorCode.INVALID_ARGUMENT);
            rows = source(request.stages.get(0), new TreeMap<>(documents));
            for (PipelineRequest.Stage stage : request.stages.subList(1, request.stages.size())) rows = apply(stage, rows);
        } catch (Rejected e) {
            throw new FirestoreException(e.getMessage(), e.code);
        } catch (RuntimeException e) {
            // A malformed stage (missing or mistyped argument).
            throw new FirestoreException("Invalid pipeline: " + e, ErrorCode.INVALID_ARGUMENT, e);
        }
        long now = System.currentTimeMillis();
        return new PipelineResponse(rows, new ProtoValue.Timestamp(now / 1000, (int) (now % 1000) * 1_000_000));
    }

    private static List<PipelineResponse.Result> source(PipelineRequest.Stage stage, TreeMap<String, Map<String, Object>> docs) {
        List<PipelineResponse.Result> rows = new ArrayList<>();
        switch (stage.name) {
            case "collection": {
                String parent = model.Values.localPath(stage.args.get(0).referenceValue()) + "/";
                docs.forEach((path, data) -> {
                    if (path.startsWith(parent) && path.indexOf('/', parent.length()) < 0) rows.add(new PipelineResponse.Result(path, data));
                });
                break;
            }
            case "collection_group": {
                String id = stage.args.get(0).stringValue();
                docs.forEach((path, data) -> {
                    String[] segments = path.split("/");
                    if (segments[segments.length - 2].equals(id)) rows.add(new PipelineResponse.Result(path, data));
                });
                break;
            }
            case "documents":
                for (ProtoValue ref : stage.args) {
                    String path = model.Values.localPath(ref.referenceValue());
                    if (docs.containsKey(path)) rows.add(new PipelineResponse.Result(path, docs.get(path)));
                }
                break;
            case "database":
                docs.forEach((path, data) -> rows.add(new PipelineResponse.Result(path, data)));
                break;
            default:
                throw new Rejected("First stage must be a source, got: " + stage.name, ErrorCode.INVALID_ARGUMENT);
        }
        return rows;
    }

    private static List<PipelineResponse.Result> apply(PipelineRequest.Stage stage, List<PipelineResponse.Result> rows) {
        List<PipelineResponse.Result> out = new ArrayList<>();
        switch (stage.name) {
            case "where":
                for (PipelineResponse.Result r : rows) if (Boolean.TRUE.equals(eval(stage.args.get(0), r.data()))) out.add(r);
                return out;
            case "sort": {
                Comparator<PipelineResponse.Result> order = (a, b) -> 0;
                for (ProtoValue ordering : stage.args) {
                    Map<String, ProtoValue> o = ordering.mapValue().fields();
                    int sign = "descending".equals(o.get("direction").stringValue()) ? -1 : 1;
                    order = order.thenComparing((a, b) -> sign * Evaluators.compare(eval(o.get("expression"), a.data()), eval(o.get("expression"), b.data())));
                }
                out.addAll(rows);
                out.sort(order);
                return out;
            }
            case "offset":
                return rows.subList((int) Math.min(rows.size(), stage.args.get(0).integerValue()), rows.size());
            case "limit":
                return rows.subList(0, (int) Math.min(rows.size(), stage.args.get(0).integerValue()));
            case "select":
                for (PipelineResponse.Result r : rows) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    stage.args.get(0).mapValue().fields().forEach((alias, expr) -> data.put(alias, eval(expr, r.data())));
                    out.add(new PipelineResponse.Result(r.path(), data));
                }
                return out;
            default:
                throw new Rejected("Stage not supported: " + stage.name, ErrorCode.UNIMPLEMENTED);
        }
    }

    /** Evaluates an expression value against a document's data. */
    private static Object eval(ProtoValue expr, Map<String, Object> data) {
        switch (expr.valueTypeCase()) {
            case ProtoValue.FIELD_REFERENCE: {
                Object v = data;
                for (String segment : expr.fieldReferenceValue().split("\\.")) v = v instanceof Map ? ((Map<?, ?>) v).get(segment) : null;
                return v;
            }
            case ProtoValue.FUNCTION: {
                List<Object> args = new ArrayList<>();
                for (ProtoValue a : expr.functionValue().args()) args.add(eval(a, data));
                try {
                    return Evaluators.DEFAULT.evaluate(expr.functionValue().name(), args);
                } catch (UnsupportedOperationException e) {
                    throw new Rejected(e.getMessage(), ErrorCode.INVALID_ARGUMENT);
                }
            }
            default:
                return model.Values.toJava(expr);
        }
    }
}
