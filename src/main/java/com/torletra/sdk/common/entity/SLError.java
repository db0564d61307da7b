/*
 * Immutable error value handed to the game, holding a numeric code and a message; the public final
 * fields and the getters expose the same two values, and toString prints both for logs.
 */
package com.torletra.sdk.common.entity;

/**
 * An error reported to the game: the server's (ret, msg), or a local message with code 0.
 */
public class SLError {

    public final int code;
    public final String message;

    public SLError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public SLError(String message) {
        this(0, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SLError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
