/*
 * Builds the search stage, whose only argument is the query condition. Each optional setting is
 * held in a field and becomes an option only when toProto runs. The with methods return a new
 * stage that shares every other field, so the options passed in are never modified.
 */
package stages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.Values;
import proto.ProtoValue;

/**
 * Full-text search: a query condition plus optional settings. Immutable; the with... methods copy.
 * On the wire the query is the argument and each set setting becomes an option.
 */
public final class SearchStage extends Stage {
    public final FunctionExpression query;
    public final String languageCode;
    /**
     * For each boxed setting null means unset, and an unset setting adds no option.
     */
    public final Long retrievalDepth;
    public final List<Ordering> orderings;
    public final Long offset;
    public final Long limit;
    public final List<Selectable> addedFields;

    /**
     * The superclass args hold only the query. canonicalId goes through the overridden toProto, so
     * cache keys still include every setting.
     */
    public SearchStage(FunctionExpression query, String languageCode, Long retrievalDepth, List<Ordering> orderings,
                       Long offset, Long limit, List<Selectable> addedFields, StageOptions options) {
        super("search", List.of(query.toProto()), options);
        this.query = query;
        this.languageCode = languageCode;
        this.retrievalDepth = retrievalDepth;
        this.orderings = orderings;
        this.offset = offset;
        this.limit = limit;
        this.addedFields = addedFields;
    }

    /**
     * Replaces any earlier sort with first followed by more. Requiring first means the list is
     * never empty.
     */
    public SearchStage withSort(Ordering first, Ordering... more) {
        List<Ordering> o = new ArrayList<>(List.of(first));
        o.addAll(Arrays.asList(more));
        return new SearchStage(query, languageCode, retrievalDepth, o, offset, limit, addedFields, options);
    }

    /**
     * Replaces any earlier added fields with first followed by more, in that order.
     */
    public SearchStage withAddedFields(Selectable first, Selectable... more) {
        List<Selectable> f = new ArrayList<>(List.of(first));
        f.addAll(Arrays.asList(more));
        return new SearchStage(query, languageCode, retrievalDepth, orderings, offset, limit, f, options);
    }

    @Override
    public firestore.proto.PipelineRequest.Stage toProto() {
        // Starts from the stage's own options. withOption copies each time, so repeated calls give
        // equal results and this.options stays as it was.
        StageOptions o = options;
        // A name also present in the base options is overwritten by the field's value, because
        // withOption puts the later value.
        if (languageCode != null) o = o.withOption("language_code", Values.stringValue(languageCode));
        if (retrievalDepth != null) o = o.withOption("retrieval_depth", new ProtoValue(ProtoValue.INTEGER, retrievalDepth));
        if (offset != null) o = o.withOption("offset", new ProtoValue(ProtoValue.INTEGER, offset));
        if (limit != null) o = o.withOption("limit", new ProtoValue(ProtoValue.INTEGER, limit));
        // Orderings are encoded as an array in list order.
        if (orderings != null) {
            List<ProtoValue> sort = new ArrayList<>();
            for (Ordering ordering : orderings) sort.add(ordering.toProto());
            o = o.withOption("sort", new ProtoValue(ProtoValue.ARRAY, new ProtoValue.ArrayValue(sort)));
        }
        // Added fields become one map from alias to expression; with a repeated alias, only the
        // last expression is kept.
        if (addedFields != null) o = o.withOption("add_fields", selectables(addedFields));
        return new firestore.proto.PipelineRequest.Stage(name, args, o.values);
    }
}
