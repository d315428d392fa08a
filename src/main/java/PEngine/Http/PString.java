/*
 * Carries a response body inside a Message from HttpUtil, and toString gives the body back.
 */
package PEngine.Http;

/** A response body. */
public class PString {
    private final String body;

    public PString(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return body;
    }
}
