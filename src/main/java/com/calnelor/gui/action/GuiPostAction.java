package com.calnelor.gui.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * These methods are invoked after every labeled action listener call created
 * for a {@link javax.swing.AbstractButton} or {@link java.awt.MenuItem}.
 *
 * @see com.calnelor.gui.action.ActionAttacher
 *
 * @see GuiActionHandler
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GuiPostAction {
}
