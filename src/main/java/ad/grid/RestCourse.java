/*
 * A Course with an empty action list whose done state lives in restDone. setDone writes the state
 * through to the Database by course index and day, while restoreDone only sets the field and
 * writes nothing.
 */
package ad.grid;

import java.util.Collections;

/**
 * A rest day: no actions, a title and a cover, done once it is opened.
 */
public class RestCourse extends Course {

    private final int restId;
    private final String title;
    private final int imageRes;
    private boolean restDone;

    public RestCourse(int courseIndex, int day, int restId, String title, int imageRes) {
        super(courseIndex, day, Collections.<Action>emptyList());
        this.restId = restId;
        this.title = title;
        this.imageRes = imageRes;
    }

    @Override
    public boolean isRest() {
        return true;
    }

    public int getRestId() {
        return restId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }

    @Override
    public boolean isCompleted() {
        return restDone;
    }

    public void setDone(boolean done) {
        restDone = done;
        // Stored as 1 or 0; restoreDone reads any positive value back as done.
        Database.getInstance().setDayDone(courseIndex, day, done ? 1 : 0);
    }

    @Override
    void restoreDone(int done) {
        restDone = done > 0;
    }
}
