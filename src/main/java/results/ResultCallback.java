/*
 * Answers with a value through success, or through error with a code, a message and details.
 */
package results;

/** The answer to one call, implemented by the host. */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}
