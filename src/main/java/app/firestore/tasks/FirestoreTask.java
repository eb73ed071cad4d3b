/*
 * Runs one kind of deferred job, chosen by taskType in run(), with owner, argument and completion
 * holding whatever that job needs and cast only when it runs. Values 0 to 17 pick a specific job,
 * and any other value writes a byte array to a stream. The jobs cover plugin document requests
 * (set, update, delete, get, batch, index settings), Firestore client work (local writes, named
 * queries, bundle loading, target allocation, pipeline calls), media playback updates and session
 * snapshots. Plugin jobs block with Tasks.await and answer through a ResultCallback, while client
 * jobs complete a TaskCompletionSource or a progress task. The constructor only stores the four
 * values, so whoever builds a task must pair each taskType with objects that match that branch's
 * casts, or run() throws ClassCastException.
 */
package app.firestore.tasks;

import app.dispatch.WriteBatchBuilder;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class FirestoreTask implements Runnable {
    /**
     * For most plugin jobs owner is the InstanceRequest, argument the request and completion the
     * ResultCallback. Case 9 swaps owner and argument, and case 1 keeps an AudioTrack, a Handler
     * and a ListenerSet here.
     */
    public final Object completion;
    public final Object argument;
    public final int taskType;
    public final Object owner;

    public FirestoreTask(Object owner, Object argument, Object completion, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.argument = argument;
        this.completion = completion;
    }

    /**
     * Applies an index-manager mode to the instance named by owner, first building the manager
     * holder if persistence is on. The callback reports success in every outcome, including when
     * no manager can exist.
     */
    private void applyIndexManagerMode() {
        plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.owner;
        plugin.firestore.IndexManagerRequest request = (plugin.firestore.IndexManagerRequest)this.argument;
        plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;
        FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(instance);
        firestore.client.ClientProvider clientProvider = db.k;
        // This runs before the settings are read; each branch below calls it again under the
        // provider's lock before reading queue.client.
        clientProvider.ensureClientConfigured();
        // The holder is built at most once per instance: once db.m is set, later calls reuse it.
        // Example: cacheSettings null and persistenceEnabled true creates it, while a
        // CacheSettings that is not a PersistentCacheSettings leaves db.m null.
        if (db.m == null) {
            firestore.api.InstanceSettings settings = db.j;
            firestore.api.CacheSettings cacheSettings = settings.cacheSettings;
            // An explicit cacheSettings decides this alone; persistenceEnabled is consulted only
            // when cacheSettings is null.
            boolean needsCacheIndex = cacheSettings != null ? cacheSettings instanceof firestore.api.PersistentCacheSettings : settings.persistenceEnabled;
            if (needsCacheIndex) {
                firestore.support.TaggedHolder cacheIndexManager = new firestore.support.TaggedHolder(12, false);
                // The holder wraps the same ClientProvider the instance uses, so the branches
                // below lock and configure that provider.
                cacheIndexManager.value = clientProvider;
                db.m = cacheIndexManager;
            }
        }

        firestore.support.TaggedHolder indexManager = db.m;
        if (indexManager != null) {
            // Ordinal 0 turns automatic index creation on, 1 turns it off, and 2 queues a
            // ClientAction on the client's async queue. Any other ordinal does nothing before the
            // callback.
            int modeOrdinal = request.ordinal();
            if (modeOrdinal != 0) {
                if (modeOrdinal != 1) {
                    if (modeOrdinal == 2) {
                        firestore.client.ClientProvider queue = (firestore.client.ClientProvider) indexManager.value;
                        // The provider stays locked while it is configured and its client is read.
                        // The action only goes onto the async queue here and runs later, on that
                        // queue.
                        synchronized (queue) {
                            queue.ensureClientConfigured();
                            core.FirestoreClient client = (core.FirestoreClient) queue.client;
                            client.verifyNotTerminated();
                            client.asyncQueue.enqueue(new core.ClientAction(client, 3));
                        }
                    }
                } else {
                    firestore.client.ClientProvider queue = (firestore.client.ClientProvider) indexManager.value;
                    synchronized (queue) {
                        queue.ensureClientConfigured();
                        ((core.FirestoreClient) queue.client).setIndexAutoCreationEnabled(false);
                    }
                }
            } else {
                firestore.client.ClientProvider queue = (firestore.client.ClientProvider) indexManager.value;
                synchronized (queue) {
                    queue.ensureClientConfigured();
                    ((core.FirestoreClient) queue.client).setIndexAutoCreationEnabled(true);
                }
            }
        } else {
            // With no holder the request is only logged, and the success call below still runs.
            Log.d("FlutterFirestorePlugin", "`PersistentCacheIndexManager` is not available.");
        }

        callback.success();
    }

    /**
     * Writes request.data to request.path with the merge mode chosen from request.options, and
     * blocks until the write finishes. Null data, null options, a wrong data type or a failed
     * write all raise exceptions, and reportVoidError passes them to the callback instead of
     * letting them leave.
     */
    private void setDocument() {
        plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.owner;
        plugin.firestore.DocumentRequest request = (plugin.firestore.DocumentRequest)this.argument;
        plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;
        try {
            FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(instance);
            firestore.api.DocumentReference docRef = db.d(request.path);

            Object data = request.data;
            // Null data throws NullPointerException here, and the catch below reports it.
            Objects.requireNonNull(data);

            Map map = (Map) data;
            plugin.firestore.SetOptionsRequest options = request.options;

            Task writeTask;
            // merge is a nullable Boolean, and only an explicit true selects MERGE. Null or false
            // moves on to mergeFields, and with no mergeFields the document is overwritten.
            // Example: merge false with mergeFields set merges only those fields.
            if (options.merge != null && options.merge) {
                // merge everything
                writeTask = docRef.set(map, firestore.api.SetOptions.MERGE);
            } else if (options.mergeFields != null) {
                // merge fields
                List fields = options.mergeFields;
                firestore.api.SetOptions setOptions = firestore.api.SetOptions.mergeFieldPaths(android.support.v4.media.session.b_2.c0(fields));
                writeTask = docRef.set(map, setOptions);
            } else {
                // replace (merge false)
                writeTask = docRef.set(map, firestore.api.SetOptions.OVERWRITE);
            }

            // Tasks.await blocks this thread until the write task completes and rethrows a failed
            // task's error as an ExecutionException, which the catch reports.
            Tasks.await(writeTask);
            callback.success();
        } catch (Exception error) {
            firestore.proto.ServiceSupport.reportVoidError(callback, error);
        }
    }

    /**
     * Stores resumeToken on the session state, registers the event's entry under the event id when
     * there is one, then refreshes the controller. The token is stored and refresh() runs even
     * when the event has no entry.
     */
    private void applyPendingSnapshot() {
        session.SessionHandle handle = (session.SessionHandle)this.owner;
        String resumeToken = (String)this.argument;
        session.SessionEvent event = (session.SessionEvent)this.completion;
        session.SessionState state = (session.SessionState)handle.holder.state;
        session.SessionController controller = state.controller;
        state.token = resumeToken;
        session.SessionEntry entry = event.entry();
        if (entry != null) {
            session.SessionModel model = controller.model;
            int entryId = event.id();
            // put replaces any entry already held under the same id. dirty is raised before
            // refresh() below, so that call runs with the flag set.
            model.registry.entries.put(entryId, entry);
            controller.dirty = true;
        }

        controller.refresh();
    }

    @Override
    public final void run() {
        switch(taskType) {
            // Copies the built period list into the collector's tracker and then passes the
            // player's current state to the tracker through n.
            case 0: {
                PlayerHost host = (PlayerHost)this.owner;
                util.collect.ListBuilder builder = (util.collect.ListBuilder)this.argument;
                mediasource.MediaPeriodId mediaId = (mediasource.MediaPeriodId)this.completion;
                analytics.AnalyticsCollector collector = host.collector;
                util.collect.ReadOnlyList items = builder.build();
                com.google.android.gms.internal.firebase_auth_api.k_2 tracker = collector.periodQueueTracker;
                media.common.Player player = collector.player;
                // A null player throws here, before the tracker is changed.
                Objects.requireNonNull(player);
                tracker.b = util.collect.ReadOnlyList.copyOf(items);
                // The first entry and mediaId are stored only for a non-empty list. For an empty
                // list the earlier values stay, and mediaId is not checked for null.
                if (!items.isEmpty()) {
                    tracker.e_2 = (mediasource.MediaPeriodId)items.get(0);
                    Objects.requireNonNull(mediaId);
                    tracker.f = mediaId;
                }

                Object current = tracker.d;
                // tracker.d is computed only while it is null, from the player, the stored list,
                // the first entry and tracker.a_3; once it is set, later runs keep it.
                if (current == null) {
                    tracker.d = com.google.android.gms.internal.firebase_auth_api.k_2.e(player, (util.collect.ReadOnlyList)tracker.b, (mediasource.MediaPeriodId)tracker.e_2, (media.Period)tracker.a_3);
                }

                tracker.n(((playback.PlayerImpl)player).currentState());
                break;
            }
            // Flushes and releases an audio track, then posts a listener notification to the
            // handler and lowers the shared count of pending releases.
            case 1: {
                AudioTrack audioTrack = (AudioTrack) this.owner;
                Handler handler = (Handler) this.argument;
                media.util.ListenerSet listeners = (media.util.ListenerSet)this.completion;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // A handler whose looper thread has ended would not deliver the post, so the
                    // notification is skipped in that case.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new app.dispatch.DispatchRunnable(listeners, 10));
                    }
                    // pendingReleases counts releases still in flight. The one that brings it to
                    // zero shuts the shared executor down and clears the field, and the lock keeps
                    // the decrement and shutdown together. Example: with two queued releases the
                    // count goes 2, 1, 0, and the executor stops after the second.
                    synchronized (media.audio.AudioTrackReleaser.releaseLock) {
                        --media.audio.AudioTrackReleaser.pendingReleases;
                        if (media.audio.AudioTrackReleaser.pendingReleases == 0) {
                            media.audio.AudioTrackReleaser.releaseExecutor.shutdown();
                            media.audio.AudioTrackReleaser.releaseExecutor = null;
                        }
                    }
                }
                break;
            }
            case 2: {
                core.AsyncEventListener eventListener = (core.AsyncEventListener)this.owner;
                Object event = this.argument;
                firestore.api.FirestoreException error = (firestore.api.FirestoreException)this.completion;
                // A muted listener drops both the event and the error; otherwise both go to the
                // wrapped listener.
                if (!eventListener.muted) {
                    eventListener.listener.onEvent(event, error);
                }
                break;
            }
            // Sends pipelineRequest to the server and leaves pendingResult to the observer. When
            // the remote store's network is disabled, the task fails at once with UNAVAILABLE.
            case 3: {
                core.FirestoreClient client = (core.FirestoreClient)this.owner;
                firestore.proto.PipelineRequest pipelineRequest = (firestore.proto.PipelineRequest)this.argument;
                firestore.shared.PendingResult pendingResult = (firestore.shared.PendingResult)this.completion;
                playback.RemoteStore remoteStore = client.remoteStore;
                if (remoteStore.networkEnabled) {
                    remote.Datastore datastore = (remote.Datastore)remoteStore.datastore;
                    remote.RemoteChannel channel = datastore.channel;
                    com.google.android.gms.common.api.internal.s_2 method = firestore.proto.ServiceSupport.executePipelineMethod;
                    // Double-checked creation: the descriptor is built under the ServiceSupport
                    // class lock and stored for reuse. The second null check covers a thread that
                    // built it while this one waited for the lock.
                    if (method == null) {
                        synchronized (firestore.proto.ServiceSupport.class) {
                            method = firestore.proto.ServiceSupport.executePipelineMethod;
                            if (method == null) {
                                app.dispatch.MethodDescriptorBuilder descriptorBuilder = com.google.android.gms.common.api.internal.s_2.d();
                                // A server-streaming call can return several PipelineResponse
                                // messages for one request. Each marshaller parses messages using
                                // its default instance as the prototype.
                                descriptorBuilder.type = rpc.MethodType.SERVER_STREAMING;
                                descriptorBuilder.fullMethodName = com.google.android.gms.common.api.internal.s_2.b("google.firestore.v1.Firestore", "ExecutePipeline");
                                descriptorBuilder.sampled = true;
                                firestore.proto.PipelineRequest requestPrototype = firestore.proto.PipelineRequest.defaultInstance();
                                descriptorBuilder.requestMarshaller = new rpc.marshal.ProtoMarshaller(requestPrototype);
                                firestore.proto.PipelineResponse responsePrototype = firestore.proto.PipelineResponse.defaultInstance();
                                descriptorBuilder.responseMarshaller = new rpc.marshal.ProtoMarshaller(responsePrototype);
                                method = descriptorBuilder.build();
                                firestore.proto.ServiceSupport.executePipelineMethod = method;
                            }
                        }
                    }

                    // The call starts only after the channel's task completes. continueWithTask
                    // runs on the provider's work-queue executor, and the completion listener,
                    // which holds the observer and the request, runs on the channel's work-queue
                    // executor.
                    remote.PipelineObserver observer = new remote.PipelineObserver(datastore, pendingResult);
                    firestore.chain.CallProvider callProvider = channel.callProvider;
                    ((Task)callProvider.channelTask).continueWithTask(((util.AsyncQueue)callProvider.workQueue).executor, new firestore.api.TaggedFunction(27, callProvider, method))
                            .addOnCompleteListener(channel.workQueue.executor, new firestore.api.TaggedCompletionListener(channel, observer, pipelineRequest, 5));
                } else {
                    // No call is attempted, and the caller's task fails here instead of waiting.
                    firestore.api.FirestoreException error = new firestore.api.FirestoreException("Failed to get result from server.", firestore.api.ErrorCode.UNAVAILABLE);
                    ((TaskCompletionSource)pendingResult.completion).setException(error);
                }
                break;
            }
            // Writes a list of mutations locally in one transaction and stores completionSource
            // under the new batch id. It then emits the local changes and asks the remote store to
            // fill its write pipeline.
            case 4: {
                core.FirestoreClient client = (core.FirestoreClient)this.owner;
                List list = (List) this.argument;
                TaskCompletionSource completionSource = (TaskCompletionSource)this.completion;
                core.StoreEngine syncEngine = client.syncEngine;
                syncEngine.assertCallback("writeMutations");
                core.StoreEngine localStore = (core.StoreEngine)syncEngine.store;
                // One timestamp is taken for the whole batch, so every mutation in the list shares
                // the same local write time.
                firebase.time.Timestamp localWriteTime = new firebase.time.Timestamp(new Date());
                // The keys go into a set, so two mutations on the same document add one key.
                HashSet keys = new HashSet();
                Iterator iterator = list.iterator();

                while(iterator.hasNext()) {
                    mutation.Mutation mutation = (mutation.Mutation)iterator.next();
                    keys.add(mutation.key);
                }

                persistence.Persistence persistence = (persistence.Persistence)localStore.store;
                core.WriteMutationsAction action = new core.WriteMutationsAction(localStore, keys, list, localWriteTime);
                // The write runs as a single persistence transaction, and the batch id and changed
                // documents are read from its result.
                local.LocalWriteResult result = (local.LocalWriteResult)persistence.callInTransaction("Locally write mutations", action);
                int batchId = result.batchId;
                // Completion sources are grouped in maps keyed by syncEngine.attached, and the
                // inner map is created the first time a key is used. A batch id already present
                // there would be replaced by put.
                HashMap callbacksByUser = (HashMap)syncEngine.mutationUserCallbacks;
                Map userCallbacks = (Map)callbacksByUser.get(syncEngine.attached);
                if (userCallbacks == null) {
                    userCallbacks = new HashMap();
                    callbacksByUser.put(syncEngine.attached, userCallbacks);
                }

                userCallbacks.put(batchId, completionSource);
                // The local changes are emitted before the pipeline is filled, so snapshots
                // reflect the write before any send toward the server starts.
                syncEngine.emitSnapshots(result.changes, null);
                ((playback.RemoteStore)syncEngine.remoteStore).fillWritePipeline();
                break;
            }
            // Looks up a named query inside a persistence transaction and rebuilds a Query from
            // it. An unknown name completes the task with null rather than an error.
            case 5: {
                core.FirestoreClient client = (core.FirestoreClient)this.owner;
                String queryName = (String)this.argument;
                TaskCompletionSource completionSource = (TaskCompletionSource)this.completion;
                core.StoreEngine localStore = client.localStore;
                bundle.NamedQuery namedQuery = (bundle.NamedQuery)((persistence.Persistence)localStore.store).callInTransaction("Get named query", new firestore.api.TaggedFunction(8, localStore, queryName));
                if (namedQuery != null) {
                    bundle.BundledQuery bundledQuery = namedQuery.bundledQuery;
                    core.QueryTarget target = bundledQuery.target;
                    // Only the limit type comes from bundledQuery. Path, collection group,
                    // filters, ordering, limit and both bounds come from its target.
                    core.Query query = new core.Query(target.path, target.collectionGroup, target.filters, target.orderBy, target.limit, bundledQuery.limitType, target.startAt, target.endAt);
                    completionSource.setResult(query);
                } else {
                    completionSource.setResult(null);
                }
                break;
            }
            // Loads a bundle from bundleReader into local storage and reports progress on the
            // LoadBundleTask. The input stream is closed in the finally block whether loading
            // succeeds, fails or is skipped.
            case 6: {
                core.FirestoreClient client = (core.FirestoreClient)this.owner;
                bundle.BundleReader bundleReader = (bundle.BundleReader)this.argument;
                InputStream inputStream = bundleReader.input;
                firestore.api.LoadBundleTask progress = (firestore.api.LoadBundleTask)this.completion;
                core.StoreEngine syncEngine = client.syncEngine;
                core.StoreEngine localStore = (core.StoreEngine)syncEngine.store;
                persistence.Persistence persistence = (persistence.Persistence)localStore.store;
                try {
                    long currentBytes = 0L;
                    try {
                        bundle.BundleMetadata metadata = bundleReader.metadata;
                        // The reader may already hold metadata. If not, the first element must be
                        // metadata, and bytesRead restarts at zero so later slices count only the
                        // bytes after it.
                        if (metadata == null) {
                            bundle.BundleElement element = bundleReader.nextElement();
                            if (!(element instanceof bundle.BundleMetadata)) {
                                bundleReader.fail("Expected first element in bundle to be a metadata object");
                                throw null;
                            }
                            metadata = (bundle.BundleMetadata) element;
                            bundleReader.metadata = metadata;
                            bundleReader.bytesRead = 0L;
                        }
                        // When this check returns true nothing is loaded, and the task completes
                        // at once with all documents and bytes counted as loaded.
                        boolean hasNewer = (Boolean) persistence.callInTransaction("Has newer bundle", new firestore.api.TaggedFunction(7, localStore, metadata));
                        if (!hasNewer) {
                            // The first update reports zero documents and zero bytes loaded out of
                            // the metadata totals.
                            progress.updateProgress(new firestore.api.LoadBundleProgress(0, metadata.totalDocuments, 0L, metadata.totalBytes, null, 2));
                            bundle.BundleLoader loader = new bundle.BundleLoader(localStore, metadata);
                            bundle.BundleElement nextElement;
                            while (true) {
                                // Metadata is read again only when the reader's copy is null.
                                if (bundleReader.metadata == null) {
                                    nextElement = bundleReader.nextElement();
                                    if (!(nextElement instanceof bundle.BundleMetadata)) {
                                        bundleReader.fail("Expected first element in bundle to be a metadata object");
                                        throw null;
                                    }
                                    bundleReader.metadata = (bundle.BundleMetadata) nextElement;
                                    bundleReader.bytesRead = 0L;
                                }
                                nextElement = bundleReader.nextElement();
                                // A null element ends the bundle. The loader's collected changes
                                // are emitted as snapshots, the metadata is saved, and the task
                                // completes with loaded counts equal to the totals.
                                if (nextElement == null) {
                                    syncEngine.emitSnapshots(loader.applyChanges(), null);
                                    persistence.runTransaction("Save bundle", new firestore.api.TaskDispatcher(19, localStore, metadata));
                                    progress.complete(new firestore.api.LoadBundleProgress(metadata.totalDocuments, metadata.totalDocuments, metadata.totalBytes, metadata.totalBytes, null, 3));
                                    break;
                                } else {
                                    long bytesProcessed = bundleReader.bytesRead;
                                    // Each element is charged the bytes read since the one before
                                    // it. Example: bytesRead 120 after the first element and 300
                                    // after the second gives slices of 120 and 180.
                                    long sliceSize = bytesProcessed - currentBytes;
                                    firestore.api.LoadBundleProgress update = loader.addElement(nextElement, sliceSize);
                                    // A null update sends nothing to the task for this element.
                                    if (update != null) {
                                        progress.updateProgress(update);
                                    }
                                    currentBytes = bytesProcessed;
                                }
                            }
                        } else {
                            progress.complete(new firestore.api.LoadBundleProgress(metadata.totalDocuments, metadata.totalDocuments, metadata.totalBytes, metadata.totalBytes, null, 3));
                        }
                    } catch (Exception error) {
                        com.google.android.gms.internal.auth.g_2.logWithLevel(2, "Firestore", "Loading bundle failed : %s", error);
                        firestore.api.FirestoreException err = new firestore.api.FirestoreException("Bundle failed to load", firestore.api.ErrorCode.INVALID_ARGUMENT, error);
                        progress.fail(err);
                    }
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException exc) {
                        com.google.android.gms.internal.auth.g_2.logWithLevel(2, "SyncEngine", "Exception while closing bundle", exc);
                    }
                }
                break;
            }
            // Allocates the next target id, records it and a new TargetData on the request, and
            // adds that data to the target cache.
            case 7: {
                core.StoreEngine localStore = (core.StoreEngine)this.owner;
                local.TargetRequest request = (local.TargetRequest)this.argument;
                com.google.android.gms.internal.auth.g_2 target = (com.google.android.gms.internal.auth.g_2)this.completion;
                firestore.shared.IdCounter counter = localStore.targetIdCounter;
                int targetId = counter.nextId;
                // Ids go up by 2, so every id keeps the parity of the counter's start. Example:
                // nextId 4 gives this target 4 and leaves 6 for the next.
                counter.nextId = targetId + 2;
                request.targetId = targetId;
                // Each target gets a fresh sequence number from the persistence sequencer and the
                // LISTEN purpose.
                local.TargetData targetData = new local.TargetData(target, targetId, ((persistence.Persistence)localStore.store).sequencer().nextSequenceNumber(), local.QueryPurpose.LISTEN);
                request.targetData = targetData;
                ((local.TargetCache)localStore.targetCache).addTargetData(targetData);
                break;
            }
            case 8: {
                plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.owner;
                String json = (String)this.argument;
                plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;

                try {
                    // Blocks on the task returned for json, reports success, and sends any failure
                    // to reportVoidError.
                    Tasks.await(plugin.firestore.FirestorePlugin.getFirestore(instance).i(json));
                    callback.success();
                } catch (Exception error) {
                    firestore.proto.ServiceSupport.reportVoidError(callback, error);
                }
                break;
            }
            // Here owner holds the DocumentRequest and argument the InstanceRequest, the reverse
            // of the other plugin cases.
            case 9: {
                plugin.firestore.DocumentRequest request = (plugin.firestore.DocumentRequest)this.owner;
                plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.argument;
                plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;

                try {
                    int source = android.support.v4.media.session.b_2.f0(request.source);
                    // The value b_2.f0 gives for request.source is passed to get, and the call
                    // blocks until the snapshot arrives.
                    firestore.api.DocumentSnapshot snapshot = (firestore.api.DocumentSnapshot)Tasks.await(plugin.firestore.FirestorePlugin.getFirestore(instance).d(request.path).get(source));
                    // The snapshot goes back through result, converted with the request's
                    // server-timestamp setting, and failures go through reportResultError.
                    callback.result(android.support.v4.media.session.b_2.v0(snapshot, android.support.v4.media.session.b_2.e0(request.serverTimestampBehavior)));
                } catch (Exception error) {
                    firestore.proto.ServiceSupport.reportResultError(callback, error);
                }
                break;
            }
            // Updates fields of the document at request.path. Keys may be Strings or FieldPath
            // objects, and any other key type throws IllegalArgumentException, which the catch
            // reports.
            case 10: {
                plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.owner;
                plugin.firestore.DocumentRequest request = (plugin.firestore.DocumentRequest)this.argument;
                plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;

                try {
                    firestore.api.DocumentReference docRef = plugin.firestore.FirestorePlugin.getFirestore(instance).d(request.path);
                    Object data = request.data;
                    Objects.requireNonNull(data);
                    Map map = (Map)data;
                    // Keys that map to equal FieldPaths collapse into one entry, and whichever is
                    // iterated last supplies the value.
                    HashMap updates = new HashMap();
                    Iterator keyIterator = map.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        Object key = keyIterator.next();
                        if (key instanceof String) {
                            updates.put(firestore.api.FieldPath.fromDotted((String)key), map.get(key));
                        } else {
                            if (!(key instanceof firestore.api.FieldPath)) {
                                throw new IllegalArgumentException("Invalid key type in update data. Supported types are String and FieldPath.");
                            }

                            updates.put((firestore.api.FieldPath)key, map.get(key));
                        }
                    }

                    Iterator fieldIterator = updates.keySet().iterator();
                    // update takes the first field and value apart from the rest. With an empty
                    // data map, next() throws NoSuchElementException, which the catch reports as
                    // an error.
                    firestore.api.FieldPath firstField = (firestore.api.FieldPath)fieldIterator.next();
                    Object firstValue = updates.get(firstField);
                    ArrayList moreFieldsAndValues = new ArrayList();
                    keyIterator = updates.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        firestore.api.FieldPath field = (firestore.api.FieldPath)keyIterator.next();
                        // rest alternates field and value. Example: fields a, b, c with values 1,
                        // 2, 3 and a as the first field give [b, 2, c, 3].
                        if (!field.equals(firstField)) {
                            moreFieldsAndValues.add(field);
                            moreFieldsAndValues.add(updates.get(field));
                        }
                    }

                    Object[] rest = moreFieldsAndValues.toArray();
                    Tasks.await(docRef.update(firstField, firstValue, rest));
                    callback.success();
                } catch (Exception error) {
                    firestore.proto.ServiceSupport.reportVoidError(callback, error);
                }
                break;
            }
            // Deletes the document at request.path and waits for the delete to finish; failures go
            // to reportVoidError.
            case 11: {
                plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.owner;
                plugin.firestore.DocumentRequest request = (plugin.firestore.DocumentRequest)this.argument;
                plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;
                try {
                    firestore.api.DocumentReference docRef = plugin.firestore.FirestorePlugin.getFirestore(instance).d(request.path);
                    Tasks.await(docRef.delete());
                    callback.success();
                } catch (Exception error) {
                    firestore.proto.ServiceSupport.reportVoidError(callback, error);
                }
                break;
            }
            case 12:
                this.applyIndexManagerMode();
                break;
            // Builds one write batch from the operation list and commits it. Any invalid operation
            // throws before commit, so none of this batch is committed and the error goes to
            // reportVoidError.
            case 13: {
                plugin.firestore.InstanceRequest instance = (plugin.firestore.InstanceRequest)this.owner;
                List operations = (List)this.argument;
                plugin.firestore.ResultCallback callback = (plugin.firestore.ResultCallback)this.completion;

                try {
                    FirebaseFirestore db = plugin.firestore.FirestorePlugin.getFirestore(instance);
                    firestore.client.ClientProvider clientProvider = db.k;
                    clientProvider.ensureClientConfigured();
                    // The builder's fields are set by hand to an empty mutation list, not
                    // committed, and this instance. mutations and batchDb below are those same
                    // objects.
                    WriteBatchBuilder batch = new WriteBatchBuilder();
                    batch.mutations = new ArrayList();
                    batch.committed = false;
                    batch.db = db;
                    ArrayList mutations = (ArrayList)batch.mutations;
                    FirebaseFirestore batchDb = (FirebaseFirestore)batch.db;
                    Iterator operationIterator = operations.iterator();

                    while(operationIterator.hasNext()) {
                        plugin.firestore.WriteOperation operation = (plugin.firestore.WriteOperation)operationIterator.next();
                        plugin.firestore.WriteType type = operation.type;
                        Objects.requireNonNull(type);
                        String path = operation.path;
                        Objects.requireNonNull(path);
                        firestore.api.DocumentReference docRef = db.d(path);
                        model.DocumentKey documentKey = docRef.key;
                        // Ordinal 1 builds a patch mutation from update data, 2 a set, and 3 a
                        // delete.
                        int ordinal = type.ordinal();
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                Object data = operation.data;
                                Objects.requireNonNull(data);
                                Map map = (Map)data;
                                plugin.firestore.SetOptionsRequest options = operation.options;
                                Objects.requireNonNull(options);
                                // Same order as a single set: explicit merge true, then
                                // mergeFields, then overwrite. Here options must be non-null.
                                if (options.merge != null && options.merge) {
                                    batch.set(docRef, map, firestore.api.SetOptions.MERGE);
                                } else {
                                    List mergeFields = options.mergeFields;
                                    if (mergeFields != null) {
                                        firestore.api.SetOptions setOptions = firestore.api.SetOptions.mergeFieldPaths(android.support.v4.media.session.b_2.c0(mergeFields));
                                        batch.set(docRef, map, setOptions);
                                    } else {
                                        batch.set(docRef, map, firestore.api.SetOptions.OVERWRITE);
                                    }
                                }
                            } else if (ordinal == 3) {
                                batchDb.k(docRef);
                                batch.verifyNotCommitted();
                                // The delete mutation carries Precondition.NONE.
                                mutations.add(new mutation.DeleteMutation(documentKey, mutation.Precondition.NONE));
                            }
                        } else {
                            Object data = operation.data;
                            Objects.requireNonNull(data);
                            Map map = (Map)data;
                            HashMap updates = new HashMap();
                            Iterator keyIterator = map.keySet().iterator();

                            while(keyIterator.hasNext()) {
                                Object updateKey = keyIterator.next();
                                if (updateKey instanceof String) {
                                    updates.put(firestore.api.FieldPath.fromDotted((String)updateKey), map.get(updateKey));
                                } else if (updateKey instanceof firestore.api.FieldPath) {
                                    updates.put((firestore.api.FieldPath)updateKey, map.get(updateKey));
                                } else {
                                    throw new IllegalArgumentException("Invalid key type in update data. Supported types are String and FieldPath.");
                                }
                            }

                            Iterator fieldIterator = updates.keySet().iterator();
                            firestore.api.FieldPath firstField = (firestore.api.FieldPath)fieldIterator.next();
                            Object firstValue = updates.get(firstField);
                            ArrayList moreFieldsAndValues = new ArrayList();
                            keyIterator = updates.keySet().iterator();

                            while(keyIterator.hasNext()) {
                                firestore.api.FieldPath field = (firestore.api.FieldPath)keyIterator.next();
                                if (!field.equals(firstField)) {
                                    moreFieldsAndValues.add(field);
                                    moreFieldsAndValues.add(updates.get(field));
                                }
                            }

                            Object[] rest = moreFieldsAndValues.toArray();
                            // The update data is parsed into data, a field mask and field
                            // transforms, from the same first-field-plus-rest form that a single
                            // update uses.
                            core.ParsedUpdate parsed = batchDb.h.parseUpdateData(util.Util.collectArguments(firstField, firstValue, rest));
                            batchDb.k(docRef);
                            batch.verifyNotCommitted();
                            // The patch carries an exists(true) precondition, unlike the delete
                            // mutation above.
                            mutation.Precondition precondition = mutation.Precondition.exists(true);
                            mutations.add(new mutation.PatchMutation(documentKey, parsed.data, parsed.fieldMask, precondition, parsed.fieldTransforms));
                        }
                    }

                    // The commit is awaited, so success is reported only after the whole batch
                    // finishes.
                    Tasks.await(batch.commit());
                    callback.success();
                } catch (Exception error) {
                    firestore.proto.ServiceSupport.reportVoidError(callback, error);
                }
                break;
            }
            case 14:
                this.setDocument();
                break;
            case 15: {
                plugin.channel.EventSinkWrapper eventSink = (plugin.channel.EventSinkWrapper)this.owner;
                firestore.api.FirestoreException error = (firestore.api.FirestoreException)this.argument;
                HashMap details = (HashMap)this.completion;
                // The error goes out with the plugin code and the given details, then the stream
                // is ended, so no events follow an error.
                eventSink.error("firebase_firestore", error.getMessage(), details);
                eventSink.endOfStream();
                break;
            }
            case 16: {
                firestore.api.CallableTask callable = (firestore.api.CallableTask)this.owner;
                Executor executor = (Executor)this.argument;
                TaskCompletionSource completionSource = (TaskCompletionSource)this.completion;

                // call() must return a Task, and its outcome is forwarded into completionSource on
                // executor.
                try {
                    ((Task)callable.call()).continueWith(executor, new core.TaskForwarder(completionSource));
                } catch (Exception error) {
                    // A synchronous Exception from call() fails the source directly. Any other
                    // Throwable is wrapped in IllegalStateException, so the source still
                    // completes.
                    completionSource.setException(error);
                } catch (Throwable throwable) {
                    completionSource.setException(new IllegalStateException("Unhandled throwable in callTask.", throwable));
                }
                break;
            }
            case 17:
                this.applyPendingSnapshot();
                break;
            default: {
                // A null holder throws NullPointerException out of run(), because that check sits
                // outside the try.
                transport.OutputHolder holder = (transport.OutputHolder)this.owner;
                byte[] bytes = (byte[])this.argument;
                Objects.requireNonNull(holder);

                try {
                    ((OutputStream)holder.output).write(bytes);
                } catch (Exception ignored) {
                    // write failures are deliberately ignored
                }
            }
        }

    }
}
