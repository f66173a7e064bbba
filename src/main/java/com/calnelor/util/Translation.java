package com.calnelor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lookup table from String keys to values, with optional key transforms and a fallback value
 * for undefined keys.
 */
public class Translation<T> {

    /**
     * Changes a key before it is stored or looked up.
     */
    public interface KeyTransform {
        String transform(String pKey);
    }

    /**
     * Makes lookups ignore the case of keys.
     */
    public static final KeyTransform CASE_INSENSITIVE = new KeyTransform() {
        @Override
        public String transform(String pKey) {
            return pKey.toLowerCase();
        }
    };

    private final Map<String, T> fUnderlying = new HashMap<String, T>();
    private final List<KeyTransform> fTransforms = new ArrayList<KeyTransform>();
    private T fFallback = null;

    public Map<String, T> getUnderlying() {
        return fUnderlying;
    }

    public Translation<T> addTransform(KeyTransform pTransform) {
        fTransforms.add(pTransform);
        return this;
    }

    public Translation<T> setFallback(T pFallback) {
        fFallback = pFallback;
        return this;
    }

    private String transform(String pKey) {
        String result = pKey;
        for (KeyTransform transform : fTransforms) {
            result = transform.transform(result);
        }
        return result;
    }

    public Translation<T> define(String pKey, T pValue) {
        getUnderlying().put(transform(pKey), pValue);
        return this;
    }

    /**
     * Gives the value defined for the key, or the fallback for an undefined key.
     */
    public T lookup(String pKey) {
        String key = transform(pKey);
        return getUnderlying().containsKey(key) ? getUnderlying().get(key) : fallbackFor(pKey);
    }

    protected T fallbackFor(String pKey) {
        return fFallback;
    }

    /**
     * A translation whose lookup of an undefined key gives back that same key.
     */
    public static class Rewrite extends Translation<String> {
        @Override
        protected String fallbackFor(String pKey) {
            return pKey;
        }
    }
}
