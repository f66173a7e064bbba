package com.calnelor.cmd;

/**
 * Setup decides from the arguments whether run is called at all.
 */
public interface SimpleExecutable extends Runnable {
  /**
   * @return A boolean which is True if the command is successful enough to be executed.
   * @param pArgs The command line arguments.  <code>pArgs</code> will be exhausted if there
   * aren't leftovers.
   */
  boolean setup(CommandArgs pArgs);
}
