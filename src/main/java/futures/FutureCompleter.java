package futures;

/** A future completed from outside by the work it stands for. */
public final class FutureCompleter extends java.util.concurrent.CompletableFuture {
}
