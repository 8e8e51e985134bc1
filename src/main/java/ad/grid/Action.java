/*
 * Holds one action's fixed data and a completed flag that only code in ad.grid can set. Its
 * animation frames are looked up in CourseRepository on every getFrames call and are shown one
 * second each.
 */
package ad.grid;

import java.io.IOException;

/**
 * One action of a course day: timed when its unit is "s", else counted.
 */
public class Action {

    /**
     * Every frame of every action stays on screen for the same 1000 ms.
     */
    private static final int FRAME_DURATION_MS = 1000;

    private final int id;
    private final String name;
    private final int count;
    private final String unit;
    private boolean completed;

    public Action(int id, String name, int count, String unit) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.unit = unit;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isCompleted() {
        return completed;
    }

    void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** Asset paths of the action's animation frames; none when its folder is missing. */
    public String[] getFrames() {
        // A new lookup runs on each call. An IOException gives an empty array, so a caller loops
        // over no frames.
        try {
            return CourseRepository.getActionAssets(id);
        } catch (IOException e) {
            return new String[0];
        }
    }

    public int getFrameDurationMs() {
        return FRAME_DURATION_MS;
    }
}
