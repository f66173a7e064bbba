package com.calnelor.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.NDC;

/**
 * Has the power to persist (store) itself in an XML file.
 */
public abstract class PersistentJdom
        extends SimpleJdom
{

    private final File fileImage;
    private boolean fOnlySaveIfChanged = false;
    private String fContentSnapshot = "";


    protected PersistentJdom(File pFileImage)
    {
        fileImage = pFileImage;
    }


    public File getFileImage()
    {
        return fileImage;
    }


    public boolean isOnlySaveIfChanged()
    {
        return fOnlySaveIfChanged;
    }


    public void setOnlySaveIfChanged(boolean pOnlySaveIfChanged)
    {
        fOnlySaveIfChanged = pOnlySaveIfChanged;
    }


    /**
     * Skips only when save-if-changed is on and the content matches the last snapshot.
     */
    private boolean skipSave()
    {
        return (isOnlySaveIfChanged() && this.toXmlString().equals(fContentSnapshot));
    }


    /**
     * Failure covers both an IOException and an unsuccessful saveTo; both are logged with the
     * absolute path.
     */
    private XmlIOStatus saveToFileImage()
    {
        XmlIOStatus success = XmlIOStatus.failure();
        try {
            // Opening the FileWriter creates the file if it does not exist yet.
            FileWriter    writer = new FileWriter(this.getFileImage());
            XmlIOStatus intermediate =  this.saveTo(writer);
            if (!intermediate.isSuccess()) {
                LOG.error("Problem writing to ["+ this.getFileImage().getAbsolutePath() +"]");
            }
            // An unchecked exception from saveTo leaves the writer open.
            writer.close();
            // The snapshot follows only a successful saveTo, so a failed save is tried again.
            if (intermediate.isSuccess()) {
                takeContentSnapshot();
            }
            success = intermediate;
        }
        catch (IOException ioe) {
            LOG.error("Cannot write to ["+ this.getFileImage().getAbsolutePath() +"]", ioe);
        }
        return success;
    }


    /**
     * Without the flag no snapshot is kept, and skipSave stays false.
     */
    private void takeContentSnapshot()
    {
        if (isOnlySaveIfChanged()) {
            fContentSnapshot = this.toXmlString();
        }
    }


    public XmlIOStatus save()
    {
        return (this.skipSave() ? XmlIOStatus.success() : saveToFileImage());
    }


    public XmlIOStatus read()
    {
        XmlIOStatus status = XmlIOStatus.failure();
        // Pushed before opening the file and popped in finally, so the context stack stays
        // balanced even on error.
        NDC.push(String.format(" [%s]", getFileImage().getAbsolutePath()));
        try {
            FileReader reader = new FileReader(this.getFileImage());
            status = this.readFrom(reader);
            reader.close();
            // The snapshot is refreshed only after a successful parse.
            if (status.isSuccess()) {
                this.takeContentSnapshot();
            }
        }
        catch (FileNotFoundException fnfe) {
            LOG.error("Cannot read from [" + getFileImage().getAbsolutePath() + "]", fnfe);
        }
        catch (IOException ioe) {
            LOG.error("Data read problem.", ioe);
        }
        finally {
            NDC.pop();
        }
        return status;
    }


    /**
     * A missing file counts as success, so callers cannot tell "read" from "absent" here.
     */
    public XmlIOStatus readIfFileExists()
    {
        XmlIOStatus status = XmlIOStatus.success();
        if (this.getFileImage().exists()) {
            status = this.read();
        }
        return status;
    }


    /**
     * Read or Create a given XML representation.  If the file image exists it is read,
     * otherwise the current content is written to create it.
     *
     * @return a {@link com.calnelor.xml.XmlIOStatus} object.
     * @see java.io.File
     */
    public XmlIOStatus readOrCreate()
    {
        XmlIOStatus status;
        if (this.getFileImage().exists()) {
            status = this.read();
        }
        else {
            // Writes the current content without checking skipSave, so the file is always created.
            status = this.saveToFileImage();
            LOG.warn("Created: "+ this.getFileImage().getAbsolutePath());
        }
        return status;
    }

}
