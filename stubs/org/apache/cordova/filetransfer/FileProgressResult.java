// Stand-in for cordova-plugin-file-transfer's FileProgressResult (npm plugin, not on Maven and not
// fitting cordova-android 10): the progress of one transfer, sent to the page as JSON.
package org.apache.cordova.filetransfer;

import org.json.JSONException;
import org.json.JSONObject;

public class FileProgressResult {
    private boolean lengthComputable;
    private long loaded;
    private long total;

    public void setLengthComputable(boolean computable) { this.lengthComputable = computable; }
    public long getLoaded() { return loaded; }
    public void setLoaded(long bytes) { this.loaded = bytes; }
    public long getTotal() { return total; }
    public void setTotal(long bytes) { this.total = bytes; }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject()
                .put("lengthComputable", lengthComputable)
                .put("loaded", loaded)
                .put("total", total);
    }
}
