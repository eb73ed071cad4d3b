package firestore.api;

import java.util.ArrayList;
import java.util.List;

/** Evaluates a query over documents: matching(docs) returns those the query matches. */
public final class QueryMatcher {
    public final core.Query query;

    public QueryMatcher(core.Query query) {
        this.query = query;
    }

    public List matching(List documents) {
        ArrayList matches = new ArrayList();
        for (Object d : documents) {
            if (query.matches((model.Document) d)) {
                matches.add(d);
            }
        }
        return matches;
    }
}
