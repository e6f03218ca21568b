/*
 * In the tests, success events arrive as JSON strings and failures as error codes.
 */
package events;

/** The event stream of a download, implemented by the host. */
public interface ResultSink {
    void success(Object event);

    void error(String code, String message);
}
