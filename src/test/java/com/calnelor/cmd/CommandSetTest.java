/*
 * Tests the command-line framework. CommandSet finds a Command by its name, a synonym or a unique
 * prefix; the Command takes its values from the shared argument cursor, and process returns false
 * on an unknown or ambiguous name or when a command rejects its arguments. Help and version log
 * text and mark the set terminated, CommandSubSet nests a set under one name, CommandArgs handles
 * switches, AllArgs splits command arguments from program arguments, and execute runs a
 * Commandable only after clean processing. fRan records, in order, what the commands ran.
 */
package com.calnelor.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;
import com.calnelor.TestSupport.LogCapture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommandSetTest {

    private final List<String> fRan = new ArrayList<String>();

    /**
     * Each recorded command needs exactly one value and records "key=value"; with no value left it
     * returns false, which makes the whole process call fail.
     */
    private Command record(final String pKey) {
        return new Command(pKey, "<value>") {
            @Override
            public boolean process(CommandArgs pArgs) {
                boolean valid = pArgs.hasNext();
                if (valid) {
                    fRan.add(pKey + "=" + pArgs.next());
                }
                return valid;
            }
        };
    }

    private CommandSet createSet() {
        CommandSet set = new CommandSet();
        // "make" is a synonym for generate, and "g" is a prefix of both generate and get.
        set.define(record("generate")).define(record("get")).define(record("remove")).defineSynonym("make", "generate");
        return set;
    }

    @Test
    public void dispatchBySynonymAndPrefix() {
        CommandSet set = createSet();
        // "make 1" runs generate, "gen" is a unique prefix of generate, and "rem" of remove,
        // giving the three entries checked next.
        assertTrue(set.process(new String[] {"make", "1", "gen", "2", "rem", "3"}));
        assertEquals(Arrays.asList("generate=1", "generate=2", "remove=3"), fRan);
        assertFalse(set.process(new String[] {"bogus"}));
        // "g" is ambiguous between generate and get, so nothing runs and the list stays at 3.
        assertFalse(set.process(new String[] {"g", "4"}));
        assertEquals(3, fRan.size());
    }

    @Test
    public void helpPrintsUsageAndEndsProcessing() {
        LogCapture log = new LogCapture();
        CommandSet set = createSet();
        // Help counts as success but terminates the set, which is what keeps execute from running
        // the program.
        assertTrue(set.process(new String[] {"help"}));
        assertTrue(set.isTerminated());
        // Usage lines are indented by two spaces and end with the argument text given to the
        // Command constructor.
        assertTrue(log.getText().contains("  generate <value>\n"));
        // "-help" is not taken as help; processing fails before get can run, so nothing is
        // recorded.
        assertFalse(createSet().process(new String[] {"-help", "get", "1"}));
        assertTrue(fRan.isEmpty());
    }

    @Test
    public void badArgumentsLogUsage() {
        LogCapture log = new LogCapture();
        assertFalse(createSet().process(new String[] {"get"}));
        // A command that rejects its arguments causes its own usage line to be logged.
        assertTrue(log.getText().contains("Usage:  get <value>"));
    }

    @Test
    public void subSetRunsOneSubCommand() {
        CommandSubSet sub = new CommandSubSet("db");
        sub.define(record("load"));
        CommandSet set = createSet();
        set.define(sub);
        // "db load x" runs a single subcommand, after which the outer set goes on to "get y".
        assertTrue(set.process(new String[] {"db", "load", "x", "get", "y"}));
        assertEquals(Arrays.asList("load=x", "get=y"), fRan);
        // Called directly, the subset is expected to return false.
        assertFalse(sub.process(new String[] {"load", "z"}));
        // The listing prefixes subcommands with the subset's name.
        assertTrue(set.listCommands().contains("db load <value>"));
    }

    @Test
    public void switchesAndValues() {
        CommandArgs args = new CommandArgs(new String[] {"-v", "-file", "pom.xml", "rest", "-v", "-out"});
        assertTrue(args.hasSwitch("-v"));
        // The first "-v" is consumed by the first call; the later "-v", which comes after the
        // plain argument "rest", is not found.
        assertFalse(args.hasSwitch("-v"));
        assertEquals("pom.xml", args.switchValue("-file"));
        // A switch with no value after it and an absent switch both give "".
        assertEquals("", args.switchValue("-out"));
        assertEquals("", args.switchValue("-none"));
        // The consumed switches and the value of "-file" are skipped, so next gives the first
        // plain argument.
        assertEquals("rest", args.next());
    }

    @Test
    public void allArgsSplitsCommandAndProgramArguments() {
        // "get" matches a defined command and "-debug" matches the anchored pattern, so they go to
        // the command list; all other arguments stay, in order, as program arguments.
        AllArgs all = new AllArgs().addDefined(createSet()).addPattern("^-debug$")
                .process(new String[] {"in.txt", "get", "-debug", "out.txt"});
        assertEquals(Arrays.asList("get", "-debug"), all.getArgsCommand());
        assertEquals(Arrays.asList("in.txt", "out.txt"), all.getArgsProgram());
    }

    private class Program implements Commandable {
        public void configure(CommandSet pSet) {
            pSet.define(record("get"));
        }

        public void run() {
            fRan.add("run");
        }
    }

    @Test
    public void executeRunsOnlyAfterSuccessfulUnterminatedProcessing() {
        CommandSet.execute(new Program(), new String[] {"get", "1"});
        CommandSet.execute(new Program(), new String[] {"help"});
        CommandSet.execute(new Program(), new String[] {"get"});
        // Only the first call runs the program: help terminates the set and a missing value makes
        // processing fail.
        assertEquals(Arrays.asList("get=1", "run"), fRan);
    }

    @Test
    public void versionFromJarManifest() throws Exception {
        LogCapture log = new LogCapture();
        CommandSet set = new CommandSet();
        set.defineVersionFrom(TestSupport.classInJar("260105-1200"));
        assertTrue(set.process(new String[] {"-version"}));
        assertTrue(log.getText().contains("Tool, version 1.2 [260105-1200]\nCopyright (c) 2010-2026 Tester."));
    }
}
