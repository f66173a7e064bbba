package com.calnelor.gui.action;

/**
 * Implement this interface when you intend to use the label/annotation scheme
 * for binding code to GUI items.
 * 
 * @see ActionAttacher
 * 
 * @see GuiAction
 */
public interface GuiActionHandler {

}
