/*
 * Pairs one download's event sink with a Gson-based JSON encoder of its own.
 */
package bridge;

import events.ResultSink;

import support.JsonEncoder;

/** The event channel of one download. */
public final class ChannelHolder {
    // Null until the host listens.
    public ResultSink sink;
    public final JsonEncoder encoder = new JsonEncoder();
}
