package mutation;

import java.util.Map;

/** Replaces the whole document with the given fields. */
public final class SetMutation extends Mutation {
    public final Map value;

    public SetMutation(model.DocumentKey key, Map value, Precondition precondition) {
        super(key, precondition);
        this.value = value;
    }

    @Override
    public Map apply(Map before) {
        return (Map) copy(value);
    }
}
