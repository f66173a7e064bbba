/*
 * Counts occurrences per key in a TreeMap, so keySet returns keys in their natural order. add
 * creates a counter the first time it sees a key and then increments it. expect and expectAll only
 * register keys with a fresh counter, so those keys appear in keySet before any add.
 */
package com.calnelor.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SortedCountingSet<T> {
    private final Map<T,Counter> fMap = new TreeMap<T,Counter>();
    
    public void add(final T pKey) {
        expect(pKey);
        fMap.get(pKey).increment();
    }
    
    public void expect(final T pKey) {
        if (fMap.get(pKey) == null) {
            fMap.put(pKey, new Counter());
        }
    }
    
    public void expectAll(final Collection<T> pKeys) {
        for (T key : pKeys) {
            expect(key);
        }
    }
    
    public Set<T> keySet() {
        return fMap.keySet();
    }
    
    public long countFor(final T pKey) {
        Counter counter = fMap.get(pKey);
        // A key that was never added or expected counts as 0; remove also returns 0 for an absent
        // key.
        return (counter == null) ? 0 : counter.getValue();
    }
    
    public long remove(final T pKey) {
        Counter counter = fMap.remove(pKey);
        return (counter == null) ? 0 : counter.getValue();
    }

    public int size() {
        return fMap.size();
    }
    
    public int total() {
        int result = 0;
        for (Counter counter : fMap.values()) {
            result += counter.getValue();
        }
        return result;
    }
    
    @Override
    public String toString() {
        return fMap.toString();
    }

}
