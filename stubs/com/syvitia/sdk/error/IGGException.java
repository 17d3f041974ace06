// Stand-in for the game SDK's error: a code, and the underlying error's code (never null for an
// error). Success is carried by a "none" error, never by null.
package com.syvitia.sdk.error;

public class IGGException extends Exception {
    private final String code;
    private final IGGException underlying;

    private IGGException(String code, String message, IGGException underlying) {
        super(message);
        this.code = code;
        this.underlying = underlying == null ? this : underlying;
    }

    public static IGGException none() {
        return new IGGException("", "", null);
    }

    public static IGGException error(String code, String message) {
        return new IGGException(code, message, null);
    }

    public static IGGException error(String code, String underlyingCode, String message) {
        return new IGGException(code, message, new IGGException(underlyingCode, message, null));
    }

    public boolean isNone() {
        return code.isEmpty();
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public String getCode() {
        return code;
    }

    public IGGException getUnderlyingException() {
        return underlying;
    }
}
