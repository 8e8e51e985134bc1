/*
 * Converts a TaskInfo to and from a flat JSONObject with one key per field, each named as its
 * field. toJson writes all fifteen fields. fromJson reads them back with the opt getters, so a
 * missing or mistyped key gives 0, false or null instead of an exception. A null string field is
 * dropped from the object by JSONObject.put and so comes back as null.
 */
package ad.grid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored form of a task: every field goes to and comes from JSON under its own name.
 */
public class TaskInfo {
    public long id;
    public int sourceType;
    public String pkgName;
    public int mode;
    public String url;
    public int count;
    public int flags;
    public String label;
    public int state;
    public boolean enabled;
    public int priority;
    public String placement;
    public int kind;
    public String payload;
    public String channel;

    /**
     * The declared JSONException comes from JSONObject.put. The keys here are fixed literals, and
     * the values are ints, longs, booleans and strings.
     */
    public static JSONObject toJson(TaskInfo info) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", info.id);
        obj.put("sourceType", info.sourceType);
        obj.put("pkgName", info.pkgName);
        obj.put("mode", info.mode);
        obj.put("url", info.url);
        obj.put("count", info.count);
        obj.put("flags", info.flags);
        obj.put("label", info.label);
        obj.put("state", info.state);
        obj.put("enabled", info.enabled);
        obj.put("priority", info.priority);
        obj.put("placement", info.placement);
        obj.put("kind", info.kind);
        obj.put("payload", info.payload);
        obj.put("channel", info.channel);
        return obj;
    }

    /**
     * Never throws. Every getter has a fallback, so a partial or empty object yields a TaskInfo
     * whose absent fields are 0, false or null.
     */
    public static TaskInfo fromJson(JSONObject obj) {
        TaskInfo info = new TaskInfo();
        info.id = obj.optLong("id");
        info.sourceType = obj.optInt("sourceType");
        // The explicit null fallback keeps an absent string null, where optString(key) alone would
        // give an empty string. The other string fields follow the same rule.
        info.pkgName = obj.optString("pkgName", null);
        info.mode = obj.optInt("mode");
        info.url = obj.optString("url", null);
        info.count = obj.optInt("count");
        info.flags = obj.optInt("flags");
        info.label = obj.optString("label", null);
        info.state = obj.optInt("state");
        info.enabled = obj.optBoolean("enabled");
        info.priority = obj.optInt("priority");
        info.placement = obj.optString("placement", null);
        info.kind = obj.optInt("kind");
        info.payload = obj.optString("payload", null);
        info.channel = obj.optString("channel", null);
        return info;
    }
}
