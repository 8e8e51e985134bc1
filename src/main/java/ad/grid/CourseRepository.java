/*
 * Loads assets/courses.json into static lists. It builds a map from action id to the action's JSON
 * object, then for each course a CourseSchedule of days, each day a Course of Actions or a
 * RestCourse, with done counts and the current day read from Database. The getters index into
 * these lists, so load must run first and Database must be usable. Course indexes count from 0 and
 * day numbers count from 1.
 */
package ad.grid;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The courses of assets/courses.json with the progress kept in Database. Each course lists its
 * days in order: a day is a list of [action id, count, unit] or a rest day {"rest": id}.
 * An action's frames are the images in assets/actions/<id>/.
 */
public class CourseRepository {

    private static final String COURSES_FILE = "courses.json";
    private static final String ACTIONS_DIR = "actions";

    /**
     * Set by load; readAsset and getActionAssets use it, so they fail if called before load.
     */
    private static AssetManager assets;
    private static final List<CourseSchedule> courses = new ArrayList<>();
    private static final Map<Integer, JSONObject> actionInfo = new HashMap<>();

    /** Reads the course file and the stored progress; the application calls it at start. */
    public static synchronized void load(Context context) {
        assets = context.getAssets();
        // Cleared first so a second load replaces the data rather than appending to it.
        courses.clear();
        actionInfo.clear();
        Database database = Database.getInstance();
        try {
            JSONObject root = new JSONObject(readAsset(COURSES_FILE));
            JSONArray actions = root.getJSONArray("actions");
            // The action table is read before the courses because each action of a day takes its
            // name from it.
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                actionInfo.put(action.getInt("id"), action);
            }
            JSONObject rests = root.getJSONObject("rests");
            JSONArray courseArray = root.getJSONArray("courses");
            for (int c = 0; c < courseArray.length(); c++) {
                JSONArray dayArray = courseArray.getJSONArray(c);
                List<Course> days = new ArrayList<>();
                for (int d = 0; d < dayArray.length(); d++) {
                    // Days are numbered by position from 1, matching CourseSchedule.getDay and the
                    // Database keys.
                    int dayNumber = d + 1;
                    Course day;
                    // optJSONArray returns null when the element is not an array, which marks a
                    // rest-day object.
                    JSONArray actionArray = dayArray.optJSONArray(d);
                    if (actionArray == null) {
                        int restId = dayArray.getJSONObject(d).getInt("rest");
                        JSONObject rest = rests.getJSONObject(String.valueOf(restId));
                        // The rest's image is a drawable resource name resolved at run time;
                        // getIdentifier gives 0 when no such drawable exists.
                        int imageRes = context.getResources().getIdentifier(rest.getString("image"),
                                "drawable", context.getPackageName());
                        day = new RestCourse(c, dayNumber, restId, rest.getString("title"), imageRes);
                    } else {
                        List<Action> dayActions = new ArrayList<>();
                        for (int a = 0; a < actionArray.length(); a++) {
                            // For example, an item [4, 20, unit] makes an Action with id 4, the
                            // name of action 4, count 20 and that unit.
                            JSONArray item = actionArray.getJSONArray(a);
                            int id = item.getInt(0);
                            dayActions.add(new Action(id, actionInfo.get(id).getString("name"),
                                    item.getInt(1), item.getString(2)));
                        }
                        day = new Course(c, dayNumber, dayActions);
                    }
                    // A day with no stored row starts at 0.
                    day.restoreDone(database.getDayDone(c, dayNumber));
                    days.add(day);
                }
                courses.add(new CourseSchedule(c, days, database.getCurrentDay(c)));
            }
        } catch (IOException | JSONException e) {
            // Any missing field or unreadable file aborts the whole load, leaving in courses only
            // the courses parsed before the error.
            throw new IllegalStateException("Cannot read " + COURSES_FILE, e);
        }
    }

    private static String readAsset(String name) throws IOException {
        InputStream in = assets.open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which the > 0 test stops on. Decoding once
            // at the end keeps multi-byte characters that span buffers intact.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static int getCourseCount() {
        return courses.size();
    }

    public static CourseSchedule getCourse(int courseIndex) {
        return courses.get(courseIndex);
    }

    /**
     * Returns the same object as getCourse(courseIndex).
     */
    public static CourseSchedule getCourseProgress(int courseIndex) {
        return courses.get(courseIndex);
    }

    public static Course getCourse(int courseIndex, int day) {
        return getDay(courseIndex, day);
    }

    /**
     * day is 1-based; getDay(0, 1) is the first day of the first course.
     */
    public static Course getDay(int courseIndex, int day) {
        return courses.get(courseIndex).getDay(day);
    }

    public static Action getAction(int courseIndex, int day, int actionIndex) {
        return getDay(courseIndex, day).getAction(actionIndex);
    }

    public static String getActionDescription(int actionId) {
        JSONObject action = actionInfo.get(actionId);
        // An unknown id and a missing "desc" both give "".
        return action == null ? "" : action.optString("desc");
    }

    /** The frame images of an action, in order; an action without frames is an IOException. */
    public static String[] getActionAssets(int actionId) throws IOException {
        String dir = ACTIONS_DIR + "/" + actionId;
        String[] names = assets.list(dir);
        if (names == null || names.length == 0) {
            throw new IOException("No frames for action " + actionId);
        }
        // Names are sorted as strings so the frame order does not depend on the listing; "1.png",
        // "10.png" and "2.png" come in that order.
        Arrays.sort(names);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = dir + "/" + names[i];
        }
        return paths;
    }
}
