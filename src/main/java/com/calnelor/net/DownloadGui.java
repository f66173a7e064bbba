/*
 * Shows a dialog for one Download with its URL, target path, size and a progress bar, and acts as
 * that download's Progressable so byte counts go straight into the bar. The constructor makes
 * itself the download's progress listener and builds the widgets. launch queues run on a worker
 * thread that every instance shares, which applies the stored window location and shows the
 * dialog. A single button first cancels and then closes, and each press records the window
 * location through WINDOW_LOCATION.
 */
package com.calnelor.net;

import com.calnelor.file.Directory;
import com.calnelor.gui.FormFieldMap;
import com.calnelor.gui.PersistentLocatable;
import com.calnelor.gui.StripPanelCreator;
import com.calnelor.gui.WindowLocation;
import com.calnelor.thread.ThreadWorker;
import com.calnelor.util.Progressable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

class DownloadGui
    implements Runnable, Progressable, PersistentLocatable {

    /**
     * Worker thread shared by all instances for showing the dialogs.
     */
    private static final ThreadWorker LAUNCHER = new ThreadWorker("DownloadGUI");

    private static final Directory HOME = Directory.ensureInHome(".mkutils");
    public static final WindowLocation WINDOW_LOCATION = new WindowLocation(HOME.entry("dgwindows.xml"));

    private final Download fDownload;
    private final JDialog fDialog;
    private final JProgressBar fProgressBar = new JProgressBar();
    private final JButton fButtonCancel = new JButton("Cancel");
    private final FormFieldMap fFields = new FormFieldMap();
    /**
     * When true, the button's last press ends the JVM with System.exit(0) instead of disposing the
     * dialog.
     */
    private boolean fExitOnClose = false;

    public DownloadGui(String pTitle, Download pDownload) {

        // A null owner frame makes the dialog a top-level window of its own.
        fDialog = new JDialog((Frame) null, pTitle);
        fDownload = pDownload;
        // Must happen before the download runs so every progress call reaches this dialog; runGui
        // constructs it before calling run.
        pDownload.setProgress(this);
        initializeUIComponents();
        buildUI();
    }

    public Download getDownload() {
        return fDownload;
    }

    protected JDialog getDialog() {
        return fDialog;
    }

    protected JProgressBar getProgressBar() {
        return fProgressBar;
    }

    protected JButton getButtonCancel() {
        return fButtonCancel;
    }

    protected FormFieldMap getFields() {
        return fFields;
    }

    public boolean isExitOnClose() {
        return fExitOnClose;
    }

    public void setExitOnClose(boolean pExitOnClose) {
        fExitOnClose = pExitOnClose;
    }

    protected void initializeUIComponents() {
        // Closing the window does nothing; the only way out is the button, which first cancels and
        // only on the second press exits or closes.
        getDialog().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Captures this dialog, since inside the anonymous listener "this" is the listener.
        final PersistentLocatable pl = this;

        getButtonCancel().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                // Recorded on every press, before any exit or dispose, so the location is kept
                // even when the process ends.
                WINDOW_LOCATION.remember(pl);

                // While the download is still running the button sets the abort flag and becomes
                // "Close"; once finished or aborted, it exits the process if exit on close is set
                // and otherwise closes the dialog.
                if (!getDownload().getIsSuccessful() && !getDownload().getIsAborted()) {
                    getDownload().setIsAborted(true);
                    getButtonCancel().setText("Close");
                } else if (isExitOnClose()) {
                    System.exit(0);
                } else {
                    getDialog().dispose();
                }
            }
        });
    }

    protected void buildUI() {

        JPanel buttons = new StripPanelCreator.Horizontal().add(getButtonCancel()).createPanel();
        Container main = getDialog().getContentPane();

        main.setLayout(new BorderLayout());
        main.add(createMainPanel(), BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        getDialog().pack();
    }

    protected JPanel createMainPanel() {

        // The size field stays empty until setMaximum fills it, which happens only when the
        // response has a Content-Length.
        getFields()
            .addField("From", getDownload().getUrl(), 20)
            .addField("To", getDownload().getFile().getAbsolutePath(), 20)
            .addField("Size", "");

        JPanel result = new JPanel(new BorderLayout());

        result.add(getFields().toPanel(), BorderLayout.CENTER);
        result.add(getProgressBar(), BorderLayout.SOUTH);

        return result;
    }

    /**
     * Returns at once; the dialog appears on the LAUNCHER thread while the download continues on
     * the caller's thread.
     */
    public void launch() {
        LAUNCHER.enqueueAsync(this);
    }

    public void run() {
        start();
    }

    public int getMinimum() {
        return getProgressBar().getMinimum();
    }

    public int getMaximum() {
        return getProgressBar().getMaximum();
    }

    public int getValue() {
        return getProgressBar().getValue();
    }

    public void setMinimum(int pValue) {
        getProgressBar().setMinimum(pValue);
    }

    /**
     * Also shows the byte count as text in the Size field.
     */
    public void setMaximum(int pValue) {
        getProgressBar().setMaximum(pValue);
        getFields().setValue("Size", String.valueOf(pValue));
    }

    public void setValue(int pValue) {
        getProgressBar().setValue(pValue);
    }

    /**
     * Adds to the bar's current value: with the bar at 2048, a read of 1024 sets it to 3072.
     */
    public void incrementValue(int pValue) {
        int newValue = pValue + getProgressBar().getValue();

        setValue(newValue);
    }

    public void setString(String pString) {
        getProgressBar().setString(pString);
        getProgressBar().setStringPainted(true);
    }

    public void start() {
        WINDOW_LOCATION.set(this);
        getDialog().setVisible(true);
    }

    /**
     * Only relabels the button and sets no flags. After a successful download the first press
     * closes or exits. After a non-200 response neither flag is set, so the first press still sets
     * the abort flag and a second press closes.
     */
    public void finished() {
        getButtonCancel().setText("Close");
        getButtonCancel().requestFocus();
    }

    public String giveWindowName() {
        return "downloadgui";
    }

    public Window giveLocatableWindow() {
        return getDialog();
    }
}
