package evaluation;

import java.util.List;

/** Computes a pipeline function from its already evaluated arguments (plain Java values). */
public interface Evaluator {
    Object evaluate(String function, List<Object> args);
}
