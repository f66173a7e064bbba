/*
 * Groups values under string keys, creating each key's list on its first add and keeping insertion
 * order and duplicates within it.
 */
package com.calnelor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Maps String to a list of objects of specified type.
 */
public class NamedListMap<T> {
    /**
     * Shared immutable empty list returned for absent keys; add recognises it by identity.
     */
    private static final List UNDEFINED = Collections.emptyList();
    private final HashMap<String, List<T>> fUnderlying = new HashMap<String, List<T>>();

    @SuppressWarnings("unchecked")
    public NamedListMap<T> add(String pKey, T pVal) {
        List<T> list = get(pKey);
        // Only the sentinel is replaced, so a key maps to a real list, and contains reports true,
        // only after its first value is added.
        if (list == UNDEFINED) {
            list = new ArrayList<T>();
            fUnderlying.put(pKey, list);
        }
        list.add(pVal);
        return this;
    }

    public List<T> get(String pKey) {
        List<T> candidate = fUnderlying.get(pKey);
        return candidate == null ? UNDEFINED : candidate;
    }

    public boolean contains(String pKey) {
        return fUnderlying.containsKey(pKey);
    }

    public boolean isEmpty() {
        return fUnderlying.isEmpty();
    }
}
