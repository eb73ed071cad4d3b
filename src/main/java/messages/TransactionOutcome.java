package messages;

/** The Dart side's verdict on a transaction attempt. */
public enum TransactionOutcome {
    SUCCESS, FAILURE
}
