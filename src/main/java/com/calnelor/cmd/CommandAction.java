/*
 * Base of every node in the command tree: a key, a parent assigned by CommandSet.define, and a
 * terminated flag. A command sets that flag once it has finished the run, as help and version do,
 * so the caller skips its main work. The process entry points wrap the arguments and pass them to
 * handle.
 */
package com.calnelor.cmd;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * @see Command
 * @see CommandSet
 */
public abstract class CommandAction {

    protected static final Logger LOG = Logger.getLogger("com.calnelor.cmd");
    private final String fKey;
    private CommandAction fParent = null;
    private boolean fTerminated = false;

    CommandAction(final String pKey) {
        fKey = pKey;
    }

    protected String getKey() {
        return fKey;
    }

    protected CommandAction getParent() {
        return fParent;
    }

    public boolean isTerminated() {
        return fTerminated;
    }

    protected void setParent(CommandAction pParent) {
        fParent = pParent;
    }

    public void setTerminated(boolean pTerminated) {
        fTerminated = pTerminated;
    }

    protected abstract List<String> listCommands();

    protected abstract boolean handle(CommandArgs pArgs);

    protected abstract String toUsageString();

    /**
     * Joins keys from just below the root down to this node; the root contributes nothing, so
     * under root > db > user this gives db user.
     */
    protected String constructParentCommands() {
        String result = "";
        if (getParent() != null) {
            final String parentCommand = getParent().constructParentCommands();
            result = StringUtils.isBlank(parentCommand) ? getKey() : parentCommand + " " + getKey();
        }
        return result;
    }

    public boolean process(String[] pStringArgs) {
        return handle(new CommandArgs(pStringArgs));
    }

    public boolean process(CommandArgs pArgs) {
        return handle(pArgs);
    }
}
