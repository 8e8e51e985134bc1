/*
 * Builds the ad configuration as a JSON string. The constructor parses a base object with empty
 * native, offerwall and list arrays and a native_fun entry, and buildAdConfigJson fills the native
 * array with one entry per placement id. Entries go through AdGroup and AdItemBuilder: addItem
 * starts an entry carrying the pid, the set and add calls write fields into it, and commit appends
 * it to the group, so an entry counts only once it is committed. Download-source entries get fbids
 * and defPri "download"; admob-source entries get fbisids and defPri "admobis".
 */
package ad.grid;

import android.content.Context;

import com.baidu.xray.agent.XraySDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置
 */

public class AdConfig {

    private static final String TAG = "bcd";
    /**
     * The base object; buildAdConfigJson replaces its native key and leaves the other keys as
     * parsed.
     */
    JSONObject config;
    private Context mContext;


    public static AdConfig create(Context context) {
        return new AdConfig(context);
    }

    private AdConfig(Context context) {
        mContext = context;
        try {
            config = new JSONObject("{\n" +
                    "  \"native\": [],\n" +
                    "  \"offerwall\": [],\n" +
                    "  \"list\": [],\n" +
                    "  \"native_fun\": [\n" +
                    "    {\n" +
                    "      \"pid\": \"10001\",\n" +
                    "      \"defFun\": \"download_tp\"\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}");
        } catch (JSONException e) {
            // A parse failure is only reported; the constructor does not throw.
            XraySDK.uploadException(e);
        }
    }

    /**
     * 生成广告配置 JSON
     *
     * @return adConfigJson
     */
    public String buildAdConfigJson() {
        // Each call starts a new AdGroup, so entries never pile up across calls. The native array
        // keeps the order of the commit calls below.
        try {
            AdGroup nativeGroup = new AdGroup();

            // Yields an entry with pid 163252, fbids holding the value AdTransferManager returns
            // for that pid, defPri "download", mpids ["10001"], and amid "YOUR_ADMOB_UNIT_ID_1".
            nativeGroup.addItem(163252)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163248)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163246)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163249)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163247)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            // Admob-source entries carry fbisids, defPri "admobis" and an amisids array, with no
            // mpids or amid field.
            nativeGroup.addItem(163250)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_2")
                    .commit();

            nativeGroup.addItem(163251)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_3")
                    .commit();

            nativeGroup.addItem(163263)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_4")
                    .commit();

            // Unlike the other download-source entries, this one never calls addMpIds, so it has
            // no mpids field at all.
            nativeGroup.addItem(163264)
                    .setDownloadSource()
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163257)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163258)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();


            nativeGroup.addItem(163259)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_5")
                    .commit();

            nativeGroup.addItem(163260)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163261)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163262)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_6")
                    .commit();

            nativeGroup.addItem(163254)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163255)
                    .setDownloadSource()
                    .addMpIds("10001")
                    .setAmId("YOUR_ADMOB_UNIT_ID_1")
                    .commit();

            nativeGroup.addItem(163256)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_7")
                    .commit();

            nativeGroup.addItem(163253)
                    .setAdmobSource()
                    .addAmisIds("YOUR_ADMOB_UNIT_ID_8")
                    .commit();

            // Replaces the empty native array from the base object. Offerwall, list and native_fun
            // go out unchanged.
            config.put(KEY_NATIVE, nativeGroup.getItems());
            return config.toString();
        } catch (JSONException e) {
            XraySDK.uploadException(e);
        }
        // Reached only after a JSONException has been reported, so callers must handle a null
        // result.
        return null;
    }

    /**
     * Holds committed entries in commit order with no check for duplicates; committing the same
     * pid twice gives two entries.
     */
    class AdGroup {
        JSONArray items = new JSONArray();

        AdItemBuilder addItem(int pid) throws JSONException {
            return new AdItemBuilder(this, pid);
        }

        AdGroup addEntry(JSONObject entry) {
            items.put(entry);
            return this;
        }

        JSONArray getItems() {
            return items;
        }
    }

    class AdItemBuilder {
        private JSONObject item;
        private AdGroup group;
        private int pid;

        /**
         * The pid is written when the builder is created, so every committed entry has one.
         */
        AdItemBuilder(AdGroup group, int pid) throws JSONException {
            this.group = group;
            this.item = new JSONObject();
            this.item.put(KEY_PID, pid);
            this.pid = pid;
        }

        /**
         * 添加该 pid 的 fbid，并以 download 为默认优先
         */
        AdItemBuilder setDownloadSource() throws JSONException {
            // Appends the fbid for this builder's pid to fbids, then sets defPri; a later
            // setDefPri call would overwrite it.
            this.addFbIds(AdTransferManager.getInstance().getFbid(pid));
            return this.setDefPri(KEY_DOWNLOAD);
        }

        /**
         * Same as setDownloadSource, but the fbid goes to fbisids and defPri becomes "admobis".
         */
        AdItemBuilder setAdmobSource() throws JSONException {
            this.addFbIsIds(AdTransferManager.getInstance().getFbid(pid));
            return this.setDefPri(KEY_ADMOB_IS);
        }

        AdItemBuilder addFbIds(String fid) throws JSONException {
            return appendId(KEY_FB_IDS, fid);
        }

        AdItemBuilder addAmisIds(String fid) throws JSONException {
            return appendId(KEY_AMIS_IDS, fid);
        }

        AdItemBuilder addFbIsIds(String fid) throws JSONException {
            return appendId(KEY_FB_IS_IDS, fid);
        }

        AdItemBuilder addMpIds(String mid) throws JSONException {
            return appendId(KEY_MP_IDS, mid);
        }

        /**
         * Replaces any earlier amid, where the add methods append instead.
         */
        AdItemBuilder setAmId(String fid) throws JSONException {
            this.item.put(KEY_AM_ID, fid);
            return this;
        }

        AdItemBuilder setDefPri(String defPri) throws JSONException {
            this.item.put(KEY_DEF_PRI, defPri);
            return this;
        }

        /**
         * Returns the group rather than the builder, which ends the chain. Committing one builder
         * twice adds the same JSONObject to the array twice.
         */
        AdGroup commit() {
            return this.group.addEntry(item);
        }

        /**
         * Reuses the field's array when present and otherwise starts one. For example,
         * addMpIds("10001") called twice leaves mpids as ["10001","10001"], since duplicates are
         * kept.
         */
        private AdItemBuilder appendId(String field, String id) throws JSONException {
            JSONArray ids = item.optJSONArray(field);
            if (ids == null) {
                ids = new JSONArray();
            }
            ids.put(id);
            item.put(field, ids);
            return this;
        }
    }

    /**
     * Field names written into each entry; changing a value renames that field in every entry of
     * the output.
     */
    private static final String KEY_OFFERWALL = "offerwall";
    private static final String KEY_LIST = "list";
    private static final String KEY_NATIVE = "native";
    private static final String KEY_PID = "pid";
    private static final String KEY_DEF_PRI = "defPri";
    private static final String KEY_FB_IDS = "fbids";
    private static final String KEY_FB_IS_IDS = "fbisids";
    private static final String KEY_AMIS_IDS = "amisids";
    private static final String KEY_AM_ID = "amid";
    private static final String KEY_MP_IDS = "mpids";
    private static final String KEY_DOWNLOAD = "download";
    private static final String KEY_ADMOB_IS = "admobis";
}
