/*
 * Declares a progress contract with an integer minimum, maximum and current value, a text label,
 * and start and finish notifications.
 */
package com.calnelor.util;

public interface Progressable {
    int getMinimum();
    int getMaximum();
    int getValue();
    void setMinimum(final int pMinimum);
    void setMaximum(final int pMaximum);
    void setValue(final int pValue);
    void incrementValue(final int pIncrement);
    void setString(final String pString);
    void start();
    void finished();
}
