package example;

import app.firestore.tasks.FirestoreTask;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import plugin.firestore.*;

/** What a caller of the plugin does: set a document, update a field, read it back, delete it. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    /** Runs one plugin call (FirestoreTask of the type) on the plugin's executor and waits for its reply. */
    static Object call(Object owner, Object argument, int type) throws Exception {
        ResultCallback reply = new ResultCallback();
        return plugin.FirestorePlugin.executor.submit(() -> {
            new FirestoreTask(owner, argument, reply, type).run();
            return Tasks.await(reply.reply.getTask());
        }).get();
    }

    @Test
    public void run() throws Exception {
        app.AppInstance.initializeApp(RuntimeEnvironment.getApplication(), new app.AppOptions("demo", "1:1:android:1", "key"), "example");
        InstanceRequest instance = new InstanceRequest();
        instance.appName = "example";
        DocumentRequest doc = new DocumentRequest();
        doc.path = "rooms/lobby";
        doc.data = Map.of("name", "Lobby", "seats", 10L);
        doc.options = new SetOptionsRequest();
        call(instance, doc, 14);                 // set
        doc.data = Map.of("seats", 12L);
        call(instance, doc, 10);                 // update one field
        System.out.println(call(doc, instance, 9)); // get: {path, data, metadata}
        call(instance, doc, 11);                 // delete
    }
}
