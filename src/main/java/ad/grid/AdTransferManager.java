/*
 * A single shared instance turns a slot pid into a placement id by adding the pid to the end of a
 * fixed prefix.
 */
package ad.grid;

/**
 * The Facebook placement id of each ad slot (pid), as AdConfig writes it into the slot's entry.
 * Like AdConfig's unit ids, the ids are placeholders.
 */
public class AdTransferManager {
    private static final String FB_PLACEMENT_PREFIX = "YOUR_FACEBOOK_PLACEMENT_ID_";
    private static final AdTransferManager instance = new AdTransferManager();

    public static AdTransferManager getInstance() {
        return instance;
    }

    public String getFbid(int pid) {
        // For example, pid 7 gives the prefix followed by "7".
        return FB_PLACEMENT_PREFIX + pid;
    }
}
