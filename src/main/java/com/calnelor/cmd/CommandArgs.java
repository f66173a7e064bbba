package com.calnelor.cmd;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class CommandArgs {

  private static final Logger LOG = Logger.getLogger("com.calnelor.cmd");
  private final LinkedList<String> fValues = new LinkedList<String>();

  /**
   * A mutable queue of arguments that commands consume from the front.
   */
  protected CommandArgs(final String[] pArgs) {
    for (final String arg : pArgs) {
      getValues().add(arg);
    }
  }

  protected CommandArgs(final List<String> pList) {
    getValues().addAll(pList);
  }

  private LinkedList<String> getValues() {
    return fValues;
  }

  protected boolean isEmpty() {
    return getValues().isEmpty();
  }

  public boolean hasNext() {
    return !getValues().isEmpty();
  }

  /**
   * Throws if no arguments remain; check hasNext first.
   */
  public String peek() {
    return getValues().getFirst();
  }

  public String next() {
    return getValues().remove();
  }

  /**
   * @return True if all items have been removed from the argument list.
   */
  public boolean exhausted() {
    // Logs any leftovers so the caller can reject surplus arguments.
    final boolean empty = getValues().isEmpty();
    if (!empty) {
      LOG.error("unrecognized extra " + getValues().size() + " arguments: " + getValues());
    }
    return empty;
  }

  /**
   * Removes every occurrence of the flag, so a repeated flag counts once.
   */
  public boolean hasSwitch(final String pFlag) {
    boolean result = false;
    if (getValues().contains(pFlag)) {
      result = true;
      while (getValues().remove(pFlag)) {
        // pull them all off from the list
      }
    }
    return result;
  }

  /**
   * e.g., "pom.xml" would be the value for the input [String] "-file pom.xml"
   *
   * @param pFlag The flag which has the value.
   * @return The value if found.
   */
  public String switchValue(final String pFlag) {
    String result = "";
    if (getValues().contains(pFlag)) {
      // A flag whose first copy is in last place has nothing after it; any later copies of the
      // flag are left in the list.
      if (getValues().indexOf(pFlag) == getValues().size() - 1) {
        LOG.error("No value given for switch [" + pFlag + "]");
      } else {
        final int index = getValues().indexOf(pFlag);
        // Removing at the same index twice takes the flag and then the value that followed it.
        getValues().remove(index);
        result = getValues().remove(index);
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return getValues().toString();
  }
}
