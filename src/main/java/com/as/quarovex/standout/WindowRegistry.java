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

    public int size() {
        return windows.size();
    }

    public int countForClass(Class cls) {
        SparseArray m1 = (SparseArray) windows.get(cls);
        if (m1 == null) { return 0;}
        return m1.size();
    }

    public void put(int id, Class cls, WindowController window) {
        SparseArray m1 = (SparseArray) windows.get(cls);
        if (m1 == null) {
            m1 = new SparseArray();
            windows.put(cls, m1);
        }
        m1.put(id, window);
    }

    public boolean contains(int id, Class cls) {
        return get(id, cls) != null;
    }

    public WindowController get(int id, Class cls) {
        SparseArray m1 = (SparseArray) windows.get(cls);
        if (m1 == null) { return null;}
        return (WindowController) m1.get(id);
    }

    /**
     * Returns a new set each time, so callers may change it freely.
     */
    public Set getIds(Class cls) {
        SparseArray m1 = (SparseArray) windows.get(cls);
        if (m1 == null) {
            return new HashSet();
        }
        Set s = new HashSet();
        for (int i = 0; i < m1.size(); i++) {
            s.add(Integer.valueOf(m1.keyAt(i)));
        }
        return s;
    }

    public void remove(int id, Class cls) {
        SparseArray m1 = (SparseArray) windows.get(cls);
        if (m1 != null) {
            m1.remove(id);
            // Empty class entries are dropped, so size() counts only classes that still have
            // windows.
            if (m1.size() == 0) {
                windows.remove(cls);
            }
        }
    }
}
