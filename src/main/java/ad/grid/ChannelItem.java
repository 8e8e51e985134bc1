/*
 * Wraps a TaskInfo record as a task item. Most of its fields are copied into the item when it is
 * built, while enabled, priority and id are read straight from the shared info object. Setters for
 * state, mode, count and status change only these copies, so toJson, which writes only the info
 * under a "data" key, does not carry them. fromJson takes the reverse path: it reads "data" and
 * builds an item only for recognized channel values.
 */
package ad.grid;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItem extends BaseTask {

    public static final String CHANNEL_KEY = "channel";
    public static final String CHANNEL_FACEBOOK1 = "facebook1";
    public static final int STATE_ONE = 1;
    public static final int STATE_ELEVEN= 11;
    public static final int STATE_TWELVE= 12;
    public static final int STATE_TWO = 2;
    public static final int STATE_TWENTY_ONE= 21;
    public static final int STATE_TWENTY_TWO= 22;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO = 0;
    public static final int FLAG_NONE = 0;
    public static final String CHANNEL_DOWNLOAD = "download";
    public static final String CHANNEL_MOPUB = "mopub";
    public static final String CHANNEL_FACEBOOK = "facebook";

    /**
     * Public and shared. Enabled, priority and id are read and written through it directly, so
     * every holder of the same TaskInfo sees those changes.
     */
    public TaskInfo info;

    /**
     * Not loaded from the info. It starts at 0 until setStatus is called, and paused likewise
     * starts false.
     */
    private int status;
    private String packageName;


    private int sourceType;
    private long taskId;


    private int mode;
    private int count;
    private int flags;
    private TaskCallback callback;
    private String mUrl;
    private String label;
    private int state;
    private boolean paused;

    /**
     * A null taskInfo throws a NullPointerException. Later edits to the info's id, mode, url,
     * count, flags, label or state are not reflected here.
     */
    public ChannelItem(TaskInfo taskInfo) {
        super(taskInfo.placement, taskInfo.kind, taskInfo.payload);
        this.info = taskInfo;

        taskId = taskInfo.id;
        sourceType = taskInfo.sourceType;
        packageName = taskInfo.pkgName;
        mode = taskInfo.mode;
        mUrl = taskInfo.url;
        count = taskInfo.count;
        flags = taskInfo.flags;
        label = taskInfo.label;
        state = taskInfo.state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public int getCount() {
        return count;
    }

    public int getFlags() {
        return flags;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    public TaskInfo getInfo() {
        return info;
    }

    public boolean isModeZero() {
        return mode == MODE_ZERO;
    }

    public boolean isModeOne() {
        return mode == MODE_ONE;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getState() {
        return state;
    }

    /**
     * Updates only the local copy. info.state keeps its old value, while isActive reads this
     * field.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return info.enabled;
    }

    /**
     * True only for state 1, so 11, 12, 21 and every other value count as inactive.
     */
    public boolean isActive() {
        return state == STATE_ONE;
    }

    public void setEnabled(boolean enabled) {
        info.enabled = enabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getPriority() {
        return info.priority;
    }

    public void setPriority(int priority) {
        info.priority = priority;
    }

    /**
     * Reads info.id rather than the copied taskId, so it follows later edits to the shared info.
     * An id of 0 or below is invalid.
     */
    public boolean hasValidId() {
        return info.id > 0;
    }

    /**
     * With no info, the result has no "data" key, and fromJson then throws a JSONException at
     * getJSONObject.
     */
    public static JSONObject toJson(ChannelItem item) throws JSONException {
        JSONObject obj = new JSONObject();
        if (item.info == null) {
            return obj;
        }

        obj.put("data", TaskInfo.toJson(item.info));
        return obj;
    }

    // Only the download, facebook, facebook1 and mopub channels are recognized.
    public static ChannelItem fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        JSONObject data = object.getJSONObject("data");
        // opt returns the raw stored object, so a non-string channel value never equals these
        // string constants.
        if (CHANNEL_DOWNLOAD.equals(data.optString(CHANNEL_KEY))
                || CHANNEL_FACEBOOK.equals(data.opt(CHANNEL_KEY))
                || CHANNEL_FACEBOOK1.equals(data.opt(CHANNEL_KEY))) {
            TaskInfo info = TaskInfo.fromJson(data);
            return new ChannelItem(info);
        } else if (CHANNEL_MOPUB.equals(data.optString(CHANNEL_KEY))) {
            TaskInfo info = TaskInfo.fromJson(data);

            return new ChannelItem(info);
        }
        return null;
    }
}
