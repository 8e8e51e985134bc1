/*
 * Parses the "list" array of an ad response into AdContent objects, one per JSON object entry. A
 * missing datas or list leaves the list empty.
 */
package ad.grid;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.AdContent;

/**
 * The ads of a "datas" object: its "list" array read into AdContent entries. The license and
 * the tag name the request it answers.
 */
public class AdResponse {
    public final List<AdContent> list = new ArrayList<AdContent>();

    public AdResponse(String license, JSONObject datas, String tag) {
        JSONArray items = datas == null ? null : datas.optJSONArray("list");
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                // An entry that is not a JSON object is skipped instead of failing the whole list.
                continue;
            }
            AdContent content = new AdContent();
            // Only pkg falls back to null when it is absent; the other fields fall back to ""
            // through optString.
            content.pkgName = item.optString("pkg", null);
            content.title = item.optString("title");
            content.description = item.optString("desc");
            content.callToAction = item.optString("cta");
            content.iconUrl = item.optString("icon");
            content.imageUrl = item.optString("image");
            content.clickUrl = item.optString("url");
            list.add(content);
        }
    }
}
