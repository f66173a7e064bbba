/*
 * Tests the GUI library. GenericFrame saves its position through WindowLocation and restores it on
 * the next launch. FormFieldMap reads and writes values by label and adds help buttons, and the
 * menu builders fill Swing and AWT menus with items and separators. ActionAttacher runs labelled
 * methods and then post-action methods, BaseSplash hides or disables its dependents while shown,
 * and DependentText updates texts from a ValueHolder.
 */
package com.calnelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calnelor.gui.action.ActionAttacher;
import com.calnelor.gui.action.GuiAction;
import com.calnelor.gui.action.GuiActionHandler;
import com.calnelor.gui.action.GuiPostAction;
import com.calnelor.util.DependentText;
import com.calnelor.util.ValueHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.io.File;
import java.lang.annotation.IncompleteAnnotationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.junit.Test;

public class GuiLibraryTest {

    /**
     * A minimal frame whose content is a single label.
     */
    private static class TestFrame extends GenericFrame {
        TestFrame(WindowLocation pLocation) {
            super(pLocation);
        }

        public String giveWindowName() {
            return "test";
        }

        protected void initializeUIComponents() {
        }

        protected void buildUI(Container pContent) {
            pContent.add(new JLabel("content"));
        }
    }

    @Test
    public void frameReopensWhereItWasClosed() throws Exception {
        // The temporary file is deleted at once so the first frame starts with no saved position.
        File file = File.createTempFile("windows", ".xml");
        file.delete();
        TestFrame first = new TestFrame(new WindowLocation(file));
        first.launch();
        // Gives the window time to appear before it is moved.
        Thread.sleep(300);
        first.getFrame().setLocation(150, 90);
        // The move may take effect asynchronously, so the location is polled for up to 20 times
        // 100 ms.
        for (int i = 0; i < 20 && !new Point(150, 90).equals(first.getFrame().getLocation()); i++) {
            Thread.sleep(100);
        }
        // Closing writes the current position to the file that the second frame reads.
        first.attemptClose();
        assertFalse(first.getFrame().isVisible());

        TestFrame second = new TestFrame(new WindowLocation(file));
        second.launch();
        // The restored position is already in place right after launch.
        assertEquals(new Point(150, 90), second.getFrame().getLocation());
        second.attemptClose();
    }

    /**
     * Counts only direct children, not components nested deeper.
     */
    private static int count(Container pContainer, Class<?> pType) {
        int result = 0;
        for (Component component : pContainer.getComponents()) {
            result += pType.isInstance(component) ? 1 : 0;
        }
        return result;
    }

    @Test
    public void formValuesByLabelAndHelpButton() {
        ButtonField button = new ButtonField("", "Go");
        FilenameField file = new FilenameField.Files();
        FormFieldMap form = new FormFieldMap().addField("Name", "a").addArea("Notes", "", 3, 10)
                .addChoice("Size", new Vector<String>(Arrays.asList("S", "L"))).addSeparator()
                .addCheckBox("Ok", false).add("Button", button).add("File", file);
        form.setValue("Name", "Ann");
        form.setValue("Notes", "text");
        form.setValue("Size", "L");
        form.setValue("Ok", true);
        // A ButtonField's value is the text of its field.
        form.setValue("Button", "pressed");
        form.setValue("File", "/tmp/x");
        assertEquals("Ann", form.getValue("Name"));
        assertEquals("text", form.getValue("Notes"));
        assertEquals("L", form.getValue("Size"));
        assertEquals(true, form.getValue("Ok"));
        assertEquals("pressed", form.getValue("Button"));
        assertEquals("/tmp/x", form.getValue("File"));
        // An unknown label gives null rather than an exception.
        assertNull(form.getValue("Missing"));

        // Without help text there is no info button; after setHelpText on Name the panel has
        // exactly one.
        assertEquals(0, count(form.toPanel(), InfoButton.class));
        JPanel panel = form.setHelpText("Name", "Who you are").toPanel();
        assertEquals(1, count(panel, InfoButton.class));
        assertEquals(1, count(panel, JSeparator.class));
    }

    @Test
    public void menusHoldItemsSeparatorsAndAccelerators() {
        MenuBarBuilder bar = new MenuBarBuilder().add("File");
        KeyStroke ctrlO = KeyStroke.getKeyStroke("ctrl O");
        bar.get("File").add("Open", null, ctrlO).addSeparator().add("Quit");
        JFrame frame = new JFrame();
        bar.setFor(frame);
        JMenu menu = frame.getJMenuBar().getMenu(0);
        // Three entries: Open, the separator and Quit.
        assertEquals(3, menu.getMenuComponentCount());
        assertSame(ctrlO, bar.get("File").get("Open").getAccelerator());
        assertTrue(menu.getMenuComponent(1) instanceof JSeparator);

        JMenuItem first = new JMenuItem("One");
        JMenuItem second = new JMenuItem("Two");
        JMenu sub = new GenericMenuBuilder().add(first).addSeparator().add(second).toSubMenu("Sub");
        // Separators appear as null in the list because they aren't menu items.
        assertEquals(Arrays.asList("One", null, "Two"), texts(sub.getPopupMenu()));
        JPopupMenu popup = new GenericMenuBuilder().add(first).add(second).toPopup();
        assertEquals(Arrays.asList("One", "Two"), texts(popup));

        Menu awtMenu = new GenericMenuBuilder().add(new MenuItem("A")).addSeparator().add(new MenuItem("B"))
                .fill(new Menu("M"));
        // AWT represents a separator as a menu item labelled "-".
        assertEquals("A,-,B", awtMenu.getItem(0).getLabel() + "," + awtMenu.getItem(1).getLabel() + ","
                + awtMenu.getItem(2).getLabel());
        PopupMenu awtPopup = new GenericMenuBuilder().add(new MenuItem("C")).fill(new PopupMenu());
        assertEquals(1, awtPopup.getItemCount());
    }

    private static List<String> texts(JPopupMenu pMenu) {
        List<String> result = new ArrayList<String>();
        for (Component component : pMenu.getComponents()) {
            result.add(component instanceof JMenuItem ? ((JMenuItem) component).getText() : null);
        }
        return result;
    }

    public static class Handler implements GuiActionHandler {
        final List<String> fCalls = new ArrayList<String>();

        @GuiAction("save")
        public void save() {
            fCalls.add("save");
        }

        @GuiAction("fail")
        public void fail() {
            // A labelled method that throws, used to show that post-action methods run only after
            // success.
            throw new IllegalStateException("failed");
        }

        @GuiPostAction
        public void after() {
            fCalls.add("post");
        }
    }

    @Test
    public void attacherRunsLabelledThenPostMethods() {
        Handler handler = new Handler();
        ActionAttacher attacher = new ActionAttacher(handler);
        JButton save = new JButton();
        JButton fail = new JButton();
        attacher.defineAction(save, "save").defineAction(fail, "fail");
        // doClick with 0 fires the action at once with no press delay.
        save.doClick(0);
        fail.doClick(0);
        // The post method ran after save but not after fail, and the exception from fail did not
        // escape doClick.
        assertEquals(Arrays.asList("save", "post"), handler.fCalls);
        try {
            // No method carries this label, so attaching fails immediately.
            attacher.defineAction(new JButton(), "missing");
            // Reached only when no exception was thrown.
            assertTrue("missing label accepted", false);
        } catch (IncompleteAnnotationException expected) {
            // a missing label fails when attached
        }
    }

    private static class Splash extends BaseSplash {
        protected JPanel makeContents() {
            return new JPanel();
        }
    }

    @Test
    public void splashHidesOrDisablesDependentsAndRestoresThem() {
        JFrame hidden = new JFrame();
        hidden.setVisible(true);
        Splash splash = new Splash();
        splash.addDependent(hidden);
        splash.setVisible(true);
        // With the default strategy a dependent is hidden while the splash shows and made visible
        // again when it closes.
        assertFalse(hidden.isVisible());
        splash.setVisible(false);
        assertTrue(hidden.isVisible());

        Splash disabling = new Splash();
        // The ENABLE strategy disables dependents instead of hiding them.
        disabling.setStrategy(BaseSplash.DependentStrategy.ENABLE);
        disabling.addDependent(hidden);
        disabling.setVisible(true);
        assertFalse(hidden.isEnabled());
        assertTrue(hidden.isVisible());
        disabling.setVisible(false);
        assertTrue(hidden.isEnabled());
        // Releases the native window that setVisible created.
        hidden.dispose();
    }

    @Test
    public void dependentTextFollowsItsValue() {
        ValueHolder<Boolean> value = new ValueHolder<Boolean>(false);
        JMenuItem item = new JMenuItem();
        JLabel label = new JLabel();
        // The first text is used for true and the second for false; registering applies the
        // current value at once, so the item shows Start.
        value.addHandler(new DependentText.Menu("Stop", "Start", item))
                .addHandler(new DependentText.ToolTip("Running", "Idle", label));
        assertEquals("Start", item.getText());
        assertEquals("Idle", label.getToolTipText());
        value.set(true);
        assertEquals("Stop", item.getText());
        assertEquals("Running", label.getToolTipText());
    }
}
