package txhandler;

/** One run of a plugin transaction: its handler and the sink that talks to the Dart side. */
public class TransactionRequest {
    public final TransactionStreamHandler streamHandler;
    public final sinks.EventSink sink;

    public TransactionRequest(TransactionStreamHandler streamHandler, sinks.EventSink sink) {
        this.streamHandler = streamHandler;
        this.sink = sink;
    }
}
