package mutation;

import java.util.Map;

/** Changes nothing: it only checks its precondition, that a document read in a transaction is unchanged at commit. */
public final class VerifyMutation extends Mutation {
    public VerifyMutation(model.DocumentKey key, Precondition precondition) {
        super(key, precondition);
    }

    @Override
    public Map apply(Map before) {
        return before;
    }
}
