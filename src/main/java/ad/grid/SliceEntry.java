/*
 * Holds one parsed slice: a start time and a name read from "time&name" text, plus a label that a
 * lazily created task speaks through the speech manager.
 */
package ad.grid;

public class SliceEntry {
    String label;
    public final long startTime;
    public final String name;

    SliceEntry(String data) {

        // data has the form "<startTime>&<name>"
        String[] values = data.split("&");

        // Example: "1500&warmup" gives 1500 and "warmup", while text with no '&' or with two of
        // them gives -1 and null. A non-numeric time throws NumberFormatException.
        if (values != null && values.length == 2) {
            startTime = Long.valueOf(values[0]);
            name = values[1];
        } else {
            startTime = -1;
            name = null;
        }
    }


    private Runnable mRunnable;
    public Runnable getTask() {
        // The same Runnable is returned on every call; it reads label when it runs, so a label set
        // later is the one spoken.
        if (mRunnable != null) return mRunnable;

        mRunnable = new Runnable() {
            @Override
            public void run() {
                SpeechManager.getInstance().speakText(label);
            }
        };
        return mRunnable;
    }

    public long timeFrom(long start) {
        // Converts the relative start time to an absolute one: with a base of 10000 and a start
        // time of 1500 the result is 11500.
        return startTime + start;
    }

    @Override
    public String toString() {
        return startTime + "&" + name;
    }

}
