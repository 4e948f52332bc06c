/*
 * Tracks open windows by class and then by integer id in a SparseArray. Lookups on an unknown
 * class return 0, null or an empty set instead of failing, and remove drops a class once its last
 * window is gone.
 */
package com.as.quarovex.standout;

import android.util.SparseArray;

import com.as.quarovex.standout.window.WindowController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// window registry. class -> id -> view
public class WindowRegistry {
    public Map windows = new HashMap();

    /**
     * Counts classes that have windows, not windows.
     */
    public int size() {
        return windows.size();
    }

    public int countForClass(Class cls) {
        SparseArray byId = (SparseArray) windows.get(cls);
        if (byId == null) { return 0;}
        return byId.size();
    }

    /**
     * A window already stored under the same class and id is replaced.
     */
    public void put(int id, Class cls, WindowController window) {
        SparseArray byId = (SparseArray) windows.get(cls);
        if (byId == null) {
            byId = new SparseArray();
            windows.put(cls, byId);
        }
        byId.put(id, window);
    }

    public boolean contains(int id, Class cls) {
        return get(id, cls) != null;
    }

    public WindowController get(int id, Class cls) {
        SparseArray byId = (SparseArray) windows.get(cls);
        if (byId == null) { return null;}
        return (WindowController) byId.get(id);
    }

    /**
     * Returns a new set on each call, so changing it leaves the registry as it was.
     */
    public Set getIds(Class cls) {
        SparseArray byId = (SparseArray) windows.get(cls);
        if (byId == null) {
            return new HashSet();
        }
        Set ids = new HashSet();
        for (int i = 0; i < byId.size(); i++) {
            ids.add(Integer.valueOf(byId.keyAt(i)));
        }
        return ids;
    }

    public void remove(int id, Class cls) {
        SparseArray byId = (SparseArray) windows.get(cls);
        if (byId != null) {
            byId.remove(id);
            // Dropping the empty array keeps size() limited to classes that still have a window.
            if (byId.size() == 0) {
                windows.remove(cls);
            }
        }
    }
}
