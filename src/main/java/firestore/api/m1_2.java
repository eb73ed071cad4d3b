package firestore.api;

import java.util.ArrayList;
import java.util.List;

/** Evaluates a query over documents: a(docs) returns those the query matches. */
public final class m1_2 {
    public final core.Query query;

    public m1_2(core.Query query) {
        this.query = query;
    }

    public List a(List documents) {
        ArrayList matches = new ArrayList();
        for (Object d : documents) {
            if (query.matches((model.Document) d)) {
                matches.add(d);
            }
        }
        return matches;
    }
}
