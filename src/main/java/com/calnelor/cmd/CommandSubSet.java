/*
 * A named group inside a CommandSet that handles exactly one subcommand word per use and then
 * returns, leaving later words to the enclosing set's loop. Its listing lines carry its own key as
 * a prefix. It gets no help command, and calling it directly with a String array always fails.
 */
package com.calnelor.cmd;

import java.util.ArrayList;
import java.util.List;

public class CommandSubSet
  extends CommandSet {

  public CommandSubSet(final String pName) {
    super(pName);
  }

  @Override
  public List<String> listCommands() {
    final List<String> preliminary = preliminaryCommands();
    final List<String> result = new ArrayList<String>(preliminary.size());
    for (final String string : preliminary) {
      result.add(getKey() + " " + string);
    }
    return result;
  }

  @Override
  public boolean process(final String[] pArgs) {
    LOG.error("Attempt to access a sub-command as a top-level command.");
    return false;
  }

  @Override
  protected boolean handle(final CommandArgs pArgs) {
    boolean valid = false;

    if (pArgs.isEmpty()) {
      LOG.error("Expected a subcommand for [" + getKey() + "].");
      LOG.error(toUsageString());
    } else {
      valid = processNext(pArgs);
    }
    return valid;
  }
}
