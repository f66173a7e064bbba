/*
 * Builds a small Swing application on MainFrame. initializeUIComponents fills a labelled form and
 * a File menu, and binds menu items and the form's button to this class's @GuiAction methods by
 * label through ActionAttacher. buildUI then places the form above the status bar. greet reads
 * Name and Shout from the form, writes the greeting into the Greeting field and logs it, and the
 * status bar shows logged messages. The @GuiPostAction method counts labelled actions that
 * complete and shows the count in the frame title.
 */
package com.calnelor.example;

import com.calnelor.file.Directory;
import com.calnelor.gui.ButtonField;
import com.calnelor.gui.FilenameField;
import com.calnelor.gui.FormFieldMap;
import com.calnelor.gui.InfoDialog;
import com.calnelor.gui.MainFrame;
import com.calnelor.gui.MenuBarBuilder;
import com.calnelor.gui.MenuBuilder;
import com.calnelor.gui.StatusBar;
import com.calnelor.gui.StatusBarAppender;
import com.calnelor.gui.WindowLocation;
import com.calnelor.gui.action.ActionAttacher;
import com.calnelor.gui.action.GuiAction;
import com.calnelor.gui.action.GuiActionHandler;
import com.calnelor.gui.action.GuiPostAction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The library's GUI classes used together: a main frame that reopens where it was closed, a menu
 * wired to labelled methods, a form, and a status bar that shows the log.
 */
public class ExampleApp extends MainFrame implements GuiActionHandler {

    /**
     * Messages logged here, as in greet, reach the status bar through the appender that
     * initializeUIComponents adds to the root logger.
     */
    protected static final Logger LOG = Logger.getLogger(ExampleApp.class);

    /**
     * Resolved once when the class loads; its windows.xml entry is the file WindowLocation uses to
     * keep the frame's position, so the window reopens where it was closed.
     */
    private static final Directory HOME = Directory.ensureInHome(".calnelor-example");

    private final FormFieldMap fForm = new FormFieldMap();
    private final ButtonField fGreetField = new ButtonField("", "Greet");
    private final MenuBarBuilder fMenuBar = new MenuBarBuilder();
    private final StatusBar fStatusBar = new StatusBar();
    /**
     * Raised only by countAction; the title shows its current value.
     */
    private int fActionCount = 0;

    public ExampleApp() {
        super(new WindowLocation(HOME.entry("windows.xml")));
    }

    @Override
    protected void initializeUIComponents() {
        // These labels are the keys that greet and showValues pass to getValue and setValue, so
        // renaming one here means renaming it there too; setHelpText on Name adds an info button
        // beside that field.
        fForm.add("Name", new JTextField("World", 20))
                .add("File", new FilenameField.Files())
                .addSeparator()
                .add("Greeting", fGreetField)
                .addCheckBox("Shout", false)
                .setHelpText("Name", "Who is greeted.");

        // add on the bar builder returns the bar builder, so get is needed to reach the builder of
        // the File menu itself.
        MenuBuilder menu = fMenuBar.add("File").get("File");
        menu.add("Greet").add("Show values").addSeparator().add("Exit");

        // The attacher finds this object's @GuiAction methods by label; a label with no matching
        // method throws IncompleteAnnotationException as soon as it is attached.
        ActionAttacher attacher = new ActionAttacher(this);
        attacher.setStatusBar(fStatusBar);
        // The menu item and the form's button both name "greet", so either one runs the same
        // method; only the menu item gets the ctrl G accelerator.
        attacher.defineAction(menu.get("Greet"), "greet", KeyStroke.getKeyStroke("ctrl G"))
                .defineAction(menu.get("Show values"), "show")
                .defineAction(menu.get("Exit"), "exit")
                .defineAction(fGreetField.getButton(), "greet");

        // BorderLayout stretches the south component across the frame, so the width of 0 doesn't
        // matter; the height of 20 keeps the bar visible while its text is empty.
        fStatusBar.setPreferredSize(new Dimension(0, 20));
        // Each StatusBar registers itself with StatusBarAppender when constructed, so this
        // appender shows every message logged anywhere in the status bar.
        Logger.getRootLogger().addAppender(new StatusBarAppender());
    }

    @Override
    protected void buildUI(Container pContent) {
        fMenuBar.setFor(getFrame());
        pContent.setLayout(new BorderLayout());
        pContent.add(fForm.toPanel(), BorderLayout.CENTER);
        pContent.add(fStatusBar, BorderLayout.SOUTH);
    }

    @GuiAction("greet")
    public void greet() {
        // With the default text this gives "Hello, World!".
        String greeting = "Hello, " + fForm.getValue("Name") + "!";
        // Comparing with Boolean.TRUE also handles a null value; with Shout ticked the example
        // becomes "HELLO, WORLD!".
        if (Boolean.TRUE.equals(fForm.getValue("Shout"))) {
            greeting = greeting.toUpperCase();
        }
        // Sets the text part of the ButtonField that was registered under the label Greeting.
        fForm.setValue("Greeting", greeting);
        LOG.info(greeting);
    }

    @GuiAction("show")
    public void showValues() {
        StringBuilder builder = new StringBuilder();
        // The order of this array is the order of the lines in the dialog.
        for (String label : new String[] {"Name", "File", "Greeting", "Shout"}) {
            builder.append(label).append(": ").append(fForm.getValue(label)).append("\n");
        }
        new InfoDialog(getFrame(), "Values", builder.toString());
    }

    @GuiAction("exit")
    public void exit() {
        // Uses the frame's own close path, which is where the window position gets written to
        // windows.xml.
        attemptClose();
    }

    @GuiPostAction
    public void countAction() {
        fActionCount++;
        // After the third completed action, for example, the title reads "Example [3 actions]".
        getFrame().setTitle("Example [" + fActionCount + " actions]");
    }

    public static void main(String[] pArgs) {
        // Swing components are created on the event dispatch thread rather than on the main
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ExampleApp().launch();
            }
        });
    }
}
