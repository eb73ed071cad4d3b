/*
 * Parses a stream of length-prefixed JSON elements, one per nextElement call. Each call reads a
 * decimal length, then exactly that many bytes of JSON starting at the opening brace, and builds
 * metadata, a named query, document metadata or a document. The static helpers turn the JSON forms
 * of keys, query targets, filters, cursors, times and values into model objects, with value
 * recursing through arrays and maps.
 */
package bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a bundle: "<byte length><JSON element>" repeated. bytesRead counts the bytes consumed; metadata caches the first element. */
public final class BundleReader {
    public final InputStream input;
    public BundleMetadata metadata;
    public long bytesRead;

    public BundleReader(InputStream input) {
        this.input = input;
    }

    public void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** The next element, or null at the end of the stream. */
    public BundleElement nextElement() throws IOException, JSONException {
        // Every byte before the first '{' belongs to the length prefix; the brace itself is
        // consumed here and restored as json[0] below.
        StringBuilder length = new StringBuilder();
        int b;
        while ((b = input.read()) != -1 && b != '{') {
            length.append((char) b);
        }
        // Only whitespace before the end of the stream means there are no more elements; any other
        // prefix text there is a truncated element.
        if (b == -1) {
            if (length.toString().trim().isEmpty()) {
                return null;
            }
            fail("Bundle ended inside an element length");
        }
        // The length covers the whole JSON text including its brace: for "12{...}" the array holds
        // 12 bytes, one already known and 11 read from the stream. A prefix that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        byte[] json = new byte[Integer.parseInt(length.toString().trim())];
        json[0] = '{';
        // read may return fewer bytes than asked, so this loops until the array is full.
        for (int read = 1, n; read < json.length; read += n) {
            if ((n = input.read(json, read, json.length - read)) == -1) {
                fail("Bundle ended inside an element");
            }
        }
        // Adds prefix characters plus JSON bytes, so the "12{...}" element adds 14.
        bytesRead += length.length() + json.length;
        JSONObject e = new JSONObject(new String(json, "UTF-8"));
        if (e.has("metadata")) {
            JSONObject m = e.getJSONObject("metadata");
            return new BundleMetadata(m.getString("id"), time(m.get("createTime")), m.getInt("totalDocuments"), m.getLong("totalBytes"));
        }
        if (e.has("namedQuery")) {
            JSONObject q = e.getJSONObject("namedQuery");
            JSONObject bq = q.getJSONObject("bundledQuery");
            return new NamedQuery(q.getString("name"), new BundledQuery(target(bq), "LAST".equals(bq.optString("limitType")) ? 1 : 0), time(q.get("readTime")));
        }
        if (e.has("documentMetadata")) {
            JSONObject m = e.getJSONObject("documentMetadata");
            return new BundleDocument(key(m.getString("name")), time(m.get("readTime")), m.optBoolean("exists"), null);
        }
        // An element with none of the three keys above must be a document; getJSONObject throws
        // JSONException otherwise.
        JSONObject d = e.getJSONObject("document");
        // Fields are wrapped as a mapValue so value() builds the document's data Map; a document
        // without fields gets an empty map.
        JSONObject fields = new JSONObject().put("fields", d.optJSONObject("fields") == null ? new JSONObject() : d.getJSONObject("fields"));
        model.Document doc = new model.Document(key(d.getString("name")), 1, time(d.get("updateTime")), (java.util.Map) value(new JSONObject().put("mapValue", fields)));
        return new BundleDocument(doc.key, doc.version, true, doc);
    }

    /**
     * Keeps the text after "/documents/" (11 characters), so
     * "projects/p/databases/d/documents/rooms/a" yields the key for rooms/a.
     */
    private static model.DocumentKey key(String name) {
        return model.DocumentKey.fromPathString(name.substring(name.indexOf("/documents/") + 11));
    }

    /** The query's scope, field filters, order-bys, limit (-1 none) and cursors. */
    private static core.QueryTarget target(JSONObject bq) throws JSONException {
        String parent = bq.getString("parent");
        model.ResourcePath path = model.ResourcePath.fromString(parent.substring(parent.indexOf("/documents") + 10));
        JSONObject sq = bq.getJSONObject("structuredQuery");
        JSONObject from = sq.getJSONArray("from").getJSONObject(0);
        // With allDescendants the query is a collection group over the parent path, and
        // collectionId names the group; otherwise collectionId is appended to the path. Only the
        // first from entry is read.
        boolean group = from.optBoolean("allDescendants");
        ArrayList filters = new ArrayList();
        if (sq.has("where")) {
            addFilters(sq.getJSONObject("where"), filters);
        }
        ArrayList orderBy = new ArrayList();
        JSONArray orders = sq.optJSONArray("orderBy");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            // A direction of DESCENDING maps to 2; anything else, an absent direction included,
            // maps to 1.
            orderBy.add(new core.Target.OrderBy(firestore.api.FieldPath.fromDotted(orders.getJSONObject(i).getJSONObject("field").getString("fieldPath")), "DESCENDING".equals(orders.getJSONObject(i).optString("direction")) ? 2 : 1));
        }
        // The limit comes either wrapped as {"value": n} or as a bare number.
        Object limit = sq.opt("limit");
        return new core.QueryTarget(group ? path : path.append(from.getString("collectionId")), group ? from.getString("collectionId") : null, filters, orderBy,
                limit instanceof JSONObject ? ((JSONObject) limit).getLong("value") : limit instanceof Number ? ((Number) limit).longValue() : -1L,
                bound(sq.optJSONObject("startAt")), bound(sq.optJSONObject("endAt")));
    }

    private static core.Target.Bound bound(JSONObject cursor) throws JSONException {
        // The cursor object itself is wrapped as an arrayValue, so its values list becomes the
        // bound's positions; before defaults to false.
        return cursor == null ? null : new core.Target.Bound(cursor.optBoolean("before"), (java.util.List) value(new JSONObject().put("arrayValue", cursor)));
    }

    private static void addFilters(JSONObject where, ArrayList filters) throws JSONException {
        // Composite filters are flattened depth-first into the one list; any leaf that is not a
        // fieldFilter throws JSONException.
        if (where.has("compositeFilter")) {
            JSONArray list = where.getJSONObject("compositeFilter").getJSONArray("filters");
            for (int i = 0; i < list.length(); i++) {
                addFilters(list.getJSONObject(i), filters);
            }
        } else {
            JSONObject f = where.getJSONObject("fieldFilter");
            filters.add(new f6.a0_2(firestore.api.FieldPath.fromDotted(f.getJSONObject("field").getString("fieldPath")), f.getString("op"), value(f.getJSONObject("value"))));
        }
    }

    private static i6.n_2 time(Object t) {
        // Times come either as {seconds, nanos}, with missing parts read as 0, or as an RFC 3339
        // string parsed by Instant.parse.
        if (t instanceof JSONObject) {
            return new i6.n_2(new firebase.time.Timestamp(((JSONObject) t).optLong("seconds"), ((JSONObject) t).optInt("nanos")));
        }
        java.time.Instant instant = java.time.Instant.parse((String) t);
        return new i6.n_2(new firebase.time.Timestamp(instant.getEpochSecond(), instant.getNano()));
    }

    /** A value in its JSON form as a stored value. */
    private static Object value(JSONObject v) throws JSONException {
        // A JSON value carries a single key naming its type, so the first key decides.
        String type = v.keys().next();
        switch (type) {
            case "booleanValue": return v.getBoolean(type);
            case "integerValue": return v.getLong(type);
            case "doubleValue": return v.getDouble(type);
            case "stringValue": return v.getString(type);
            case "timestampValue": return time(v.get(type)).timestamp;
            case "bytesValue": return new firestore.api.Blob(com.google.protobuf.ByteString.copyFrom(java.util.Base64.getDecoder().decode(v.getString(type))));
            case "referenceValue": return key(v.getString(type));
            case "arrayValue":
                ArrayList list = new ArrayList();
                // A missing values array yields an empty list, just as missing fields yield an
                // empty map below.
                JSONArray values = v.getJSONObject(type).optJSONArray("values");
                for (int i = 0; values != null && i < values.length(); i++) {
                    list.add(value(values.getJSONObject(i)));
                }
                return list;
            case "mapValue":
                HashMap map = new HashMap();
                JSONObject fields = v.getJSONObject(type).optJSONObject("fields");
                for (Iterator<String> it = fields == null ? new ArrayList<String>().iterator() : fields.keys(); it.hasNext(); ) {
                    String k = it.next();
                    map.put(k, value(fields.getJSONObject(k)));
                }
                return map;
            default:
                // Any other type, nullValue included, becomes null.
                return null;
        }
    }
}
