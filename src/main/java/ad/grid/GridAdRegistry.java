/*
 * Keeps one GridAdRequestManager per slot id for the whole process, creating each on first
 * request.
 */
package ad.grid;

import android.util.SparseArray;

public class GridAdRegistry {
    private static GridAdRegistry instance;
    private SparseArray<GridAdRequestManager> managers = new SparseArray<GridAdRequestManager>();

    private GridAdRegistry() {

    }

    public static GridAdRegistry getInstance() {
        synchronized (GridAdRegistry.class) {
            if (instance == null) {
                instance = new GridAdRegistry();
            }
            return instance;
        }
    }

    /**
     * Synchronized, so concurrent callers asking for the same sid get the same manager; sid 0 also
     * gets one, whose refresh does nothing.
     */
    public synchronized GridAdRequestManager getManager(int sid) {
        GridAdRequestManager manager = managers.get(sid);
        if (manager == null) {
            manager = new GridAdRequestManager(sid);
            managers.put(sid, manager);
        }
        return manager;
    }
}
