/*
 * Splits a raw argument array in two: arguments for which some registered pattern finds a match go
 * to the command list, and all others go to the program list, each list keeping input order.
 * Patterns come from addPattern, used as given and matched anywhere in the argument, or from
 * addDefined, which adds one anchored pattern per key of a CommandSet. process appends to both
 * lists, so a second call adds to the first result.
 */
package com.calnelor.cmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 *
 * @see CommandSet#process(java.lang.String[]) 
 */
public class AllArgs {

    private static final Logger gLogger = Logger.getLogger("com.calnelor.cmd");
    private final List<String> fArgsCommand = new ArrayList<String>();
    private final List<String> fArgsProgram = new ArrayList<String>();
    private final List<Pattern> fPatternsCommand = new ArrayList<Pattern>();

    public List<String> getArgsCommand() {
        return fArgsCommand;
    }

    public List<String> getArgsProgram() {
        return fArgsProgram;
    }

    private List<Pattern> getPatternsCommand() {
        return fPatternsCommand;
    }

    public CommandArgs toCommandArgs() {
        return new CommandArgs(getArgsCommand());
    }

    public AllArgs addPattern(String pString) {
        getPatternsCommand().add(Pattern.compile(pString));
        return this;
    }

    public AllArgs addDefined(CommandSet pSet) {
        for (String key : pSet.getMap().keySet()) {
            getPatternsCommand().add(Pattern.compile("^" + key + "$"));
        }
        return this;
    }

    public AllArgs process(String[] pArgs) {
        final List<String> remaining = new ArrayList<String>(Arrays.asList(pArgs));
        for (final String arg : pArgs) {
            boolean thisPatternMatched = false;
            // Stops at the first matching pattern, so each argument is added once.
            for (Iterator<Pattern> patterns = getPatternsCommand().iterator(); !thisPatternMatched && patterns.hasNext();) {
                final Pattern pattern = patterns.next();
                if (pattern.matcher(arg).find()) {
                    thisPatternMatched = true;
                    getArgsCommand().add(arg);
                    // Removes only the first equal copy; with [x, run, run] and pattern ^run$, one
                    // copy goes on each pass, leaving program [x].
                    remaining.remove(arg);
                }
            }
        }
        getArgsProgram().addAll(remaining);

        return this;
    }

    @Override
    public String toString() {
        return "Args[Command" + getArgsCommand() + ", Program" + getArgsProgram() + "]";
    }
}
