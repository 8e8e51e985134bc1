/*
 * Immutable holder of a task's title, kind and data; the fields are protected so subclasses read
 * them directly.
 */
package ad.grid;

/**
 * A task's title, kind and data as given when it is made.
 */
public class BaseTask {
    protected final String title;
    protected final int kind;
    protected final String data;

    public BaseTask(String title, int kind, String data) {
        this.title = title;
        this.kind = kind;
        this.data = data;
    }
}
