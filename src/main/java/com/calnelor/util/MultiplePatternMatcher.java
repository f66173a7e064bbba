/*
 * Holds an ordered list of regular expressions, each paired with a handler, and tests input
 * against them in the order they were added. The first pattern that finds a match anywhere in the
 * input has its handler called, and that handler's return value becomes the result, readable until
 * the next call to on.
 */
package com.calnelor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 *
 * Add multiple String-ish patterns and assign accompanying handlers.
 *
 */
public class MultiplePatternMatcher {

    protected static final Logger LOG = Logger.getLogger(MultiplePatternMatcher.class);

    public interface Handler {
        public abstract Object handle(Matcher pMatcher);
    }

    class Candidate {
        private final Pattern vPattern;
        private final Handler vHandler;

        public Candidate(Pattern pPattern, Handler pHandler) {
            vPattern = pPattern;
            vHandler = pHandler;
        }

        public Handler getHandler() {
            return vHandler;
        }

        public Pattern getPattern() {
            return vPattern;
        }
    }

    /**
     * Reset to null at the start of each on call, so it holds only the latest outcome and stays
     * null when nothing matches.
     */
    private Object vResult = null;
    private final List vCandidates = new ArrayList();

    public Object getResult() {
        return vResult;
    }

    protected List getCandidates() {
        return vCandidates;
    }

    public void setResult(Object pResult) {
        vResult = pResult;
    }

    /**
     * Set a pattern and a Handler instance that will be called if pattern is found.
     * @return same instance this was called on
     */
    public MultiplePatternMatcher add(Pattern pPattern, Handler pHandler) {
        getCandidates().add(new Candidate(pPattern, pHandler));
        return this;
    }

    public boolean on(String pInput) {
        boolean found = false;
        setResult(null);
        Iterator iterator = getCandidates().iterator();
        // Stops at the first match, so later patterns are never tried and the order of add calls
        // sets priority.
        while (!found && iterator.hasNext()) {
            Candidate candidate = (Candidate) iterator.next();
            Matcher matcher = candidate.getPattern().matcher(pInput);
            // Uses find rather than matches, so a pattern may hit any substring; the handler
            // receives the matcher already positioned on that first hit.
            if (matcher.find()) {
                found = true;
                setResult(candidate.getHandler().handle(matcher));
            }
        }
        return found;
    }
}
