package com.calnelor.cmd;

/**
 * An alternative to {@link Commandable} intended for single-purpose command line programs.
 */
public interface DefaultedCommandable extends Runnable {
  /**
   * Instead of {@link Commandable} being provided with a "command set" (where the present command line
   * has a "command" as its first argument, this interface is provided with unprocessed arguments.
   */
  void configure(final CommandArgs pArgs);
}
