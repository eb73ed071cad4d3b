package pipelines;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import firestore.proto.PipelineRequest;
import firestore.proto.PipelineResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import stages.Expression;
import stages.Field;
import stages.Ordering;
import stages.Selectable;
import stages.Stage;
import stages.StageOptions;

/**
 * An immutable pipeline: a source stage and the stages after it. Each builder method returns a new
 * pipeline with one more stage; execute() sends it to the backend.
 */
public final class Pipeline {
    public final FirebaseFirestore firestore;
    /** The firestore's user-data reader (FirebaseFirestore.h). */
    public final Object userDataReader;
    private final List<Stage> stages;

    public Pipeline(FirebaseFirestore firestore, Object userDataReader, List<? extends Stage> stages) {
        this.firestore = firestore;
        this.userDataReader = userDataReader;
        this.stages = List.copyOf(stages);
    }

    public List<Stage> stages() {
        return stages;
    }

    public Pipeline addStage(Stage stage) {
        List<Stage> next = new ArrayList<>(stages);
        next.add(stage);
        return new Pipeline(firestore, userDataReader, next);
    }

    public Pipeline select(Selectable first, Expression... more) {
        return addStage(new Stage("select", List.of(selection(first, more)), StageOptions.DEFAULT));
    }

    public Pipeline distinct(Selectable first, Expression... more) {
        return addStage(new Stage("distinct", List.of(selection(first, more)), StageOptions.DEFAULT));
    }

    public Pipeline addFields(Selectable first, Selectable... more) {
        List<Selectable> all = new ArrayList<>(List.of(first));
        all.addAll(Arrays.asList(more));
        return addStage(new Stage("add_fields", List.of(Stage.selectables(all)), StageOptions.DEFAULT));
    }

    public Pipeline removeFields(Field first, Field... more) {
        List<proto.ProtoValue> args = new ArrayList<>(List.of(first.toProto()));
        for (Field f : more) args.add(f.toProto());
        return addStage(new Stage("remove_fields", args, StageOptions.DEFAULT));
    }

    public Pipeline sort(Ordering first, Ordering... more) {
        List<proto.ProtoValue> args = new ArrayList<>(List.of(first.toProto()));
        for (Ordering o : more) args.add(o.toProto());
        return addStage(new Stage("sort", args, StageOptions.DEFAULT));
    }

    /** An expression that is not selectable is named by its canonical text. */
    private static proto.ProtoValue selection(Selectable first, Expression... more) {
        List<Selectable> all = new ArrayList<>(List.of(first));
        for (Expression e : more) {
            all.add(e instanceof Selectable ? (Selectable) e : new stages.AliasedExpression(e, e.toString()));
        }
        return Stage.selectables(all);
    }

    /** Sends the stages and options (may be null) to the backend through the firestore's client. */
    @SuppressWarnings("unchecked")
    public Task<PipelineSnapshot> execute(StageOptions options) {
        firestore.k.ensureClientConfigured();
        List<PipelineRequest.Stage> wire = new ArrayList<>();
        for (Stage s : stages) wire.add(s.toProto());
        PipelineRequest request = new PipelineRequest(new bridge.DatabaseHandle(firestore.c).databaseName(), wire,
            options == null ? Map.of() : options.values);
        // The continuation runs on the thread that completes the task, so a caller blocked in
        // Tasks.await off the main thread is not waiting on the main looper.
        return firestore.k.client.executePipeline(request).continueWith(Runnable::run, task -> {
            if (!task.isSuccessful()) throw task.getException();
            return PipelineSnapshot.of(this, (List<PipelineResponse>) task.getResult());
        });
    }
}
