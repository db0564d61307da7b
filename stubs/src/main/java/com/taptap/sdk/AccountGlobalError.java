// Stand-in for the TapTap login SDK (com.taptap.sdk): why a login failed. getError() is a short
// readable reason (the SDK shows it to the user), getMessage() the longer explanation.
package com.taptap.sdk;

public class AccountGlobalError {

    private final String error;
    private final String message;

    public AccountGlobalError(String error, String message) {
        this.error = error;
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AccountGlobalError{" + error + ": " + message + "}";
    }
}
