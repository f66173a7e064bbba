package com.calnelor.gui.action;

import com.calnelor.gui.StatusBar;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.annotation.IncompleteAnnotationException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Utility class to assist with attaching action listers to GUI components in a
 * consistent manner.
 *
 * @see GuiActionHandler
 * @see GuiAction
 */
public class ActionAttacher {

    protected static final Logger LOG = Logger.getLogger("com.calnelor.gui");

    /**
     * Traverse pClass to determine if it declares this interface.
     * 
     * @param pClass class may be root interface or may be extended.
     *
     * @return true when it does, false otherwise.
     */
    private static boolean classDeclaresGuiActionHandler(Class pClass) {
        boolean result = false;

        // Only interfaces named directly on this class count; one inherited through another
        // interface is not seen here.
        for (Class interfaceClass : pClass.getInterfaces()) {
            if (interfaceClass.equals(GuiActionHandler.class)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Root handler class.
     */
    private final GuiActionHandler fHandler;

    /**
     * Methods labeled with {@link GuiAction} on the target class or superclass.
     */
    private final Map<String, Method> fHandlerMethods = new HashMap<String, Method>();

    /**
     * Methods labeled with {@link GuiPostAction} on the target class or
     * superclass.
     */
    private final List<Method> fPostMethods = new ArrayList<Method>();

    private StatusBar fStatusBar = null;

    public ActionAttacher(GuiActionHandler pHandler) {
        fHandler = pHandler;

        extractLabeledMethods(pHandler.getClass());
    }

    public StatusBar getStatusBar() {
        return fStatusBar;
    }

    public void setStatusBar(StatusBar pStatusBar) {
        this.fStatusBar = pStatusBar;
    }

    /**
     * Check to determine which methods are labeled. This searches the current
     * class as well as superclasses which do not implement the
     * {@link GuiActionHandler} interface.
     *
     * @param pHandlerClass may be the current class or a subclass of one of the
     *            current class ancestors. Except for the first iteration, this
     *            class <i>does not</i> declare the {@link GuiActionHandler}
     *            interface.
     */
    private void extractLabeledMethods(Class pHandlerClass) {
        List<Class> classes = new ArrayList<Class>();
        classes.add(pHandlerClass);

        // The walk stops at the first ancestor that names GuiActionHandler directly. If no
        // ancestor names it, as when it comes through another interface, every ancestor is
        // scanned.
        if (!classDeclaresGuiActionHandler(pHandlerClass)) {
            Class candidate = pHandlerClass.getSuperclass();
            while ((candidate != null) && !classDeclaresGuiActionHandler(candidate)) {
                classes.add(candidate);
                candidate = candidate.getSuperclass();
            }

            // The class that declares the interface is scanned as well, so annotated methods there
            // are included. Classes above it are never scanned.
            if (candidate != null) {
                classes.add(candidate);
            }
        }

        for (Class aClass : classes) {
            // Only declared methods are read, so private annotated methods are found too, and made
            // accessible so that they can be invoked.
            for (Method method : aClass.getDeclaredMethods()) {
                GuiAction action = method.getAnnotation(GuiAction.class);
                if ((action != null) || (method.getAnnotation(GuiPostAction.class) != null)) {
                    method.setAccessible(true);
                }

                if (action != null) {
                    // When two methods use the same label, the one scanned later wins. Classes are
                    // scanned from subclass to ancestor, so an ancestor replaces a subclass method
                    // that has the same label.
                    fHandlerMethods.put(action.value(), method);
                }

                GuiPostAction postAction =
                        method.getAnnotation(GuiPostAction.class);

                if (postAction != null) {
                    // Post methods run in scan order and are shared by every listener this
                    // attacher creates.
                    fPostMethods.add(method);
                }
            }
        }
    }

    /**
     * Create an action listener which invokes the target method.
     *
     * @param pLabel describes the method which should be called by the action
     *            listener.
     *
     * @return an action listener which may be attached to a target.
     */
    protected ActionListener createActionListenerFor(String pLabel) {
        final Method method = fHandlerMethods.get(pLabel);

        if (method == null) {
            // A missing label fails when the listener is attached, not when it is clicked, so a
            // typo shows up while the GUI is being built.
            throw new IncompleteAnnotationException(GuiAction.class,
                    String.format("Could not find method labeled [%s].", pLabel));
        }

        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pActionEvent) {
                try {
                    // Labeled and post methods are invoked with no arguments, so an annotated
                    // method that takes parameters fails here.
                    method.invoke(fHandler);

                    // Post methods run only if the labeled method returned normally; any exception
                    // skips all of them.
                    for (Method postActionMethod : fPostMethods) {
                        postActionMethod.invoke(fHandler);
                    }
                } catch (IllegalAccessException iae) {
                    // Reflection failures are logged and swallowed, so the event thread never sees
                    // them.
                    LOG.error(
                            String.format("Could not access method [%s].",
                                    method.getName()), iae);
                } catch (InvocationTargetException ite) {
                    LOG.error(
                            String.format("Error invoking method [%s].",
                                    method.getName()), ite);
                }
            }
        };
    }

    /**
     * Add the described behavior to the target item.
     *
     * @param pItem to be the receiver of the action.
     * @param pLabel corresponds to a labeled method when a listener is being
     *            constructed.
     * @param pKeyStroke explicitly added as an accelerator for the target item.
     *
     * @return this, so that multiple actions may be added as a chain of
     *         operations.
     */
    public ActionAttacher defineAction(JMenuItem pItem, String pLabel,
            KeyStroke pKeyStroke) {
        return defineAction(pItem, createActionListenerFor(pLabel), pKeyStroke);
    }

    /**
     * Add the described behavior to the target item.
     *
     * @param pItem to be the receiver of the action.
     * @param pActionListener action listener from a different context.
     * @param pKeyStroke explicitly added as an accelerator for the target item.
     *
     * @return this, so that multiple actions may be added as a chain of
     *         operations.
     */
    public ActionAttacher defineAction(JMenuItem pItem,
            ActionListener pActionListener, KeyStroke pKeyStroke) {
        // A null keystroke leaves any existing accelerator unchanged.
        if (pKeyStroke != null) {
            pItem.setAccelerator(pKeyStroke);
        }

        return defineAction(pItem, pActionListener);
    }

    /**
     * Add the described behavior to the target item.
     *
     * @param pButton to be the receiver of the action.
     * @param pLabel corresponds to a labeled method when a listener is being
     *            constructed.
     *
     * @return this, so that multiple actions may be added as a chain of
     *         operations.
     */
    public ActionAttacher defineAction(AbstractButton pButton, String pLabel) {
        return defineAction(pButton, createActionListenerFor(pLabel));
    }

    /**
     * Add the described behavior to the target item.
     *
     * @param pButton to be the receiver of the action.
     * @param pActionListener action listener from a different context.
     *
     * @return this, so that multiple actions may be added as a chain of
     *         operations.
     */
    public ActionAttacher defineAction(AbstractButton pButton,
            ActionListener pActionListener) {
        // The status-bar wrap is decided when the listener is attached. Setting the status bar
        // later does not affect listeners that are already attached.
        ActionListener listener =
                getStatusBar() == null ? pActionListener : getStatusBar()
                        .wrapClear(pActionListener);
        pButton.addActionListener(listener);

        return this;
    }

    /**
     * Add the described behavior to the target item.
     *
     * @param pItem to be the receiver of the action.
     * @param pLabel corresponds to a labeled method when a listener is being
     *            constructed.
     *
     * @return this, so that multiple actions may be added as a chain of
     *         operations.
     */
    public ActionAttacher defineAction(MenuItem pItem, String pLabel) {
        return defineAction(pItem, createActionListenerFor(pLabel));
    }

    /**
     * Add the described behavior to the target item.
     *
     * @param pItem to be the receiver of the action.
     * @param pActionListener action listener from a different context.
     *
     * @return this, so that multiple actions may be added as a chain of
     *         operations.
     */
    public ActionAttacher defineAction(MenuItem pItem,
            ActionListener pActionListener) {
        // This is the same wrapping rule as for AbstractButton, applied to an AWT MenuItem.
        ActionListener listener =
                getStatusBar() == null ? pActionListener : getStatusBar()
                        .wrapClear(pActionListener);
        pItem.addActionListener(listener);

        return this;
    }
}
