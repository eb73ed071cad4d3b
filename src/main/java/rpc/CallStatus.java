/*
 * Pairs an error code with an optional description; only ErrorCode.OK counts as success.
 */
package rpc;

import firestore.api.ErrorCode;

/** The status a call ends with: a code and a description. */
public final class CallStatus {
    public static final CallStatus OK = new CallStatus(ErrorCode.OK, null);
    public static final CallStatus UNREACHABLE = new CallStatus(ErrorCode.UNAVAILABLE, null);

    public final ErrorCode code;
    public final String description;

    public CallStatus(ErrorCode code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns a new status so that shared constants such as OK stay unchanged.
     */
    public CallStatus withMessage(String message) {
        return new CallStatus(code, message);
    }

    public boolean isOk() {
        return code == ErrorCode.OK;
    }

    public firestore.api.FirestoreException toException() {
        // When the description is null the code name becomes the message, so UNREACHABLE gives the
        // message UNAVAILABLE.
        return new firestore.api.FirestoreException(description == null ? code.name() : description, code);
    }

    @Override
    public String toString() {
        return "Status{" + code + ", " + description + "}";
    }
}
