/*
 * A mutation whose result is always no document.
 */
package mutation;

import java.util.Map;

/** Deletes the document. */
public final class DeleteMutation extends Mutation {
    public DeleteMutation(model.DocumentKey key, Precondition precondition) {
        super(key, precondition);
    }

    @Override
    public Map apply(Map before) {
        // applyTo turns this null result into a state-2 document.
        return null;
    }
}
