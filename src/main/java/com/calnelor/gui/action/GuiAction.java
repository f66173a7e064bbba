package com.calnelor.gui.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Methods that define GUI behavior should be annotated with this annotation and
 * provided with a label.
 * 
 * This annotation is used to locate and wire methods when the GUI items are
 * defined.
 * 
 * @see com.calnelor.gui.action.ActionAttacher
 * 
 * @see GuiActionHandler
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GuiAction {
	/**
	 * Label used to search the annotated method.
	 * 
	 * @return the label.
	 */
	public String value();
}
