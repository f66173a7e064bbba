package com.calnelor.cmd;

/**
 * Configured with the command set, then run only if processing succeeded and did not terminate.
 */
public interface Commandable extends Runnable {
  /**
   * @param pSet A new {@link CommandSet} object.  The implementor of this method is expected to
   * call {@link CommandSet#define(com.calnelor.cmd.CommandAction)} with at least a single
   * {@link Command} instance.
   */
  void configure(final CommandSet pSet);
}
