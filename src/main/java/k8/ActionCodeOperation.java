package k8;

/** The operation of an email action code. */
public enum ActionCodeOperation {
    PASSWORD_RESET, VERIFY_EMAIL, RECOVER_EMAIL, EMAIL_SIGN_IN, VERIFY_AND_CHANGE_EMAIL, REVERT_SECOND_FACTOR_ADDITION, UNKNOWN
}
