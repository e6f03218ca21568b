/*
 * Answers a list request by converting each offline region with OfflineManagerUtils.regionToMap
 * and returning the whole list as one JSON string. A listing failure becomes a RegionListError.
 */
package app.offline;

import java.util.ArrayList;
import java.util.HashMap;

import support.JsonEncoder;

import results.ResultCallback;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

public final class RegionListCallback implements OfflineManager.ListOfflineRegionsCallback {

    public final ResultCallback callback;

    public RegionListCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }
    @Override
    public void onError(String error) {
        callback.error("RegionListError", error, null);
    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        // An empty region array still reaches success, as an encoded empty list rather than an
        // error.
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (OfflineRegion offlineRegion : offlineRegions) {
            HashMap<String, Object> definition = OfflineManagerUtils.regionToMap(offlineRegion);
            list.add(definition);
        }

        // Convert ArrayList of HashMaps to JSON String
        String jsonRegionList = new JsonEncoder().toJson(list);

        callback.success(jsonRegionList);
    }
}
