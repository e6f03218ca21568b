/*
 * Receives location maps through onSuccess, one per fix, and failures through onFailure.
 */
package positioning;

import java.util.HashMap;

/** Implemented by the host. */
public interface LocationResultCallback {
    void onSuccess(HashMap<String, Object> location);

    void onFailure(Exception exception);
}
