// Stand-in for Facebook's SDK exception: an unchecked exception carrying a message.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
