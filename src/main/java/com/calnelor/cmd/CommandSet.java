/*
 * Dispatches command-line words to named actions. handle consumes the arguments one command at a
 * time: processNext takes the next word, resolves it by translated key and then by unique prefix,
 * and lets the found action consume whatever follows it. A set made with the public constructor
 * always holds help and -help, and defineVersionFrom adds version and -version. The static execute
 * methods wrap whole program runs and log any Throwable instead of throwing.
 */
package com.calnelor.cmd;

import com.calnelor.util.ApplicationProperties;
import com.calnelor.util.Translation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class CommandSet extends CommandAction {

    public static final String CMD_HELP = "help";
    public static final String CMD_VERSION = "version";
    /**
     * Sorts help first, version second and the rest in natural order, so [zip, version, add, help]
     * becomes [help, version, add, zip].
     */
    private static final Comparator<String> NORMAL_ORDER_WITH_HELP_VERSION_PRIORITIZED =
            new Comparator<String>() {

                public int compare(String s1, String s2) {
                    final int result;
                    if (CMD_HELP.equals(s1)) {
                        result = -1;
                    } else if (CMD_HELP.equals(s2)) {
                        result = 1;
                    } else if (CMD_VERSION.equals(s1)) {
                        result = -1;
                    } else if (CMD_VERSION.equals(s2)) {
                        result = 1;
                    } else {
                        result = s1.compareTo(s2);
                    }

                    return result;
                }
            };

    /**
     * The program's run is skipped when parsing fails or when a command such as help has
     * terminated the set.
     */
    public static void execute(Commandable pCommandable,
            String[] pArgs) {
        try {
            final CommandSet cmdset = new CommandSet();
            pCommandable.configure(cmdset);
            if (cmdset.process(pArgs)) {
                if (!cmdset.isTerminated()) {
                    pCommandable.run();
                }
            }
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }

    /**
     * Arguments reach configure unparsed; with an empty array, neither configure nor run is
     * called.
     */
    public static void execute(DefaultedCommandable pCommandable,
            String[] pArgs) {
        try {
            new CommandSet();
            if (pArgs.length != 0) {
                final CommandArgs args = new CommandArgs(pArgs);
                pCommandable.configure(args);
                pCommandable.run();
            }
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }

    /**
     * run happens only when setup accepts the arguments.
     */
    public static void execute(SimpleExecutable pExecutable,
            String[] pArgs) {
        try {
            if (pExecutable.setup(new CommandArgs(pArgs))) {
                pExecutable.run();
            }
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
    private final Map<String, CommandAction> fMap = new HashMap<String, CommandAction>();
    /**
     * Built on the first lookup miss and then cached, so keys or synonyms defined after that point
     * cannot be reached by prefix.
     */
    private PrefixSynonymMap fPrefixSynonyms = null;
    private final List<String> fHandled = new ArrayList<String>();
    private final Translation<String> fTranslation = new Translation.Rewrite();
    private boolean fAllowEmpty = false;

    /**
     * The help command logs its parent's usage, which for this set is the full sorted listing, and
     * marks itself terminated.
     */
    public CommandSet() {
        this(null);

        define(new Command(CMD_HELP) {

            public boolean process(final CommandArgs pArgs) {
                LOG.info(getParent().toUsageString());
                setTerminated(true);
                return true;
            }
        });
        defineSynonym("-" + CMD_HELP, CMD_HELP);
    }

    protected CommandSet(final String pKey) {
        super(pKey);
    }

    protected Map<String, CommandAction> getMap() {
        return fMap;
    }

    private PrefixSynonymMap getPrefixSynonyms() {
        if (fPrefixSynonyms == null) {
            Set<String> all = new HashSet<String>();
            all.addAll(getMap().keySet());
            all.addAll(getTranslation().getUnderlying().keySet());
            fPrefixSynonyms = new PrefixSynonymMap(all);
        }
        return fPrefixSynonyms;
    }

    private Translation<String> getTranslation() {
        return fTranslation;
    }

    public List<String> getHandled() {
        return fHandled;
    }

    public boolean isAllowEmpty() {
        return fAllowEmpty;
    }

    public void setAllowEmpty(final boolean pAllowEmpty) {
        fAllowEmpty = pAllowEmpty;
    }

    /**
     * Consumes one command word, then lets the found action consume its own arguments from the
     * same list. On success, the action's key is recorded and its terminated flag is copied to
     * this set.
     */
    protected boolean processNext(CommandArgs pArgs) {
        boolean valid = false;
        final String command = pArgs.next();
        final CommandAction action = lookupCommand(command);
        if (action == null) {
            LOG.error("Unrecognized command [" + command + "]");
            LOG.error(toUsageString());
        } else {
            valid = action.handle(pArgs);
            if (valid) {
                getHandled().add(action.getKey());

                if (action.isTerminated()) {
                    setTerminated(true);
                }
            }
        }
        return valid;
    }

    /**
     * The given word goes through the synonym translation first. Only on a miss is it expanded as
     * a unique prefix, and that expansion is translated again, so an abbreviated synonym resolves
     * like the synonym itself.
     */
    private CommandAction lookupCommand(final String pGiven) {
        CommandAction result = getMap().get(getTranslation().lookup(pGiven));
        if (result == null) {
            final String full = getPrefixSynonyms().lookup(pGiven);
            if (full != null) {
                result = getMap().get(getTranslation().lookup(full));
            }
        }
        return result;
    }

    public void defineVersionFrom(final Class pReferenceClass) {
        defineVersionFrom(pReferenceClass, "");
    }

    public void defineVersionFrom(final Class pReferenceClass,
            final String pAdditional) {
        define(new Command(CMD_VERSION) {

            public boolean process(final CommandArgs pArgs) {
                final ApplicationProperties mp = ApplicationProperties.from(pReferenceClass);
                final StringBuilder builder = new StringBuilder("\n");
                if (StringUtils.isNotBlank(pAdditional)) {
                    builder.append(pAdditional).append("\n");
                }
                builder.append(mp).append("\n");
                builder.append(mp.toCopyrightString()).append("\n");
                if (!"undefined".equals(mp.getProjectDescription())) {
                    builder.append(mp.getProjectDescription()).append("\n");
                }
                LOG.info(builder);
                setTerminated(true);
                return true;
            }
        });
        defineSynonym("-" + CMD_VERSION, CMD_VERSION);
    }

    /**
     * A blank key is logged and the action dropped; a repeated key replaces the earlier action.
     */
    public CommandSet define(CommandAction pAction) {
        final String key = pAction.getKey();
        if (StringUtils.isBlank(key)) {
            LOG.error("No key for command.");
        } else {
            pAction.setParent(this);
            getMap().put(key, pAction);
        }
        return this;
    }

    public CommandSet defineSynonym(final String pSynonym, final String pKey) {
        getTranslation().define(pSynonym,
                pKey);
        return this;
    }

    /**
     * Same guard as execute: the runnable runs only after a successful parse with no terminating
     * command.
     */
    public void processAndExecute(final String[] pArgs, final Runnable pRunnable) {
        if (process(pArgs)) {
            if (!isTerminated()) {
                pRunnable.run();
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("Usage:\n");

        for (String line : listCommands()) {
            builder.append("  ").append(line).append("\n");
        }
        return builder.toString();
    }

    /**
     * Clears the handled list first, so it reflects this call only. Empty input logs the listing
     * and fails unless empty input is allowed. Words that a command does not take are read as
     * further commands, but a terminating command requires nothing to follow it: [help, x] fails
     * because x is left over.
     */
    @Override
    protected boolean handle(CommandArgs pArgs) {
        boolean valid = true;
        getHandled().clear();

        if (pArgs.isEmpty()) {
            if (!isAllowEmpty()) {
                LOG.info(this);
                valid = false;
            }
        } else {
            while (valid && !pArgs.isEmpty()) {
                valid = processNext(pArgs);
                if (valid && isTerminated()) {
                    valid = pArgs.exhausted();
                }
            }
        }
        return valid;
    }

    @Override
    public List<String> listCommands() {
        final List<String> result = preliminaryCommands();
        Collections.sort(result, NORMAL_ORDER_WITH_HELP_VERSION_PRIORITIZED);
        return result;
    }

    /**
     * Gathers each action's listing lines in map order; synonyms are not listed.
     */
    protected List<String> preliminaryCommands() {
        final List<String> preliminary = new ArrayList<String>();
        for (CommandAction commandAction : getMap().values()) {
            preliminary.addAll(commandAction.listCommands());
        }
        return preliminary;
    }

    @Override
    public String toUsageString() {
        return toString();
    }
}
