/*
 * Stores a SimpleJdom as XML in one file and reports outcomes as XmlIOStatus values rather than
 * throwing I/O errors. read and saveToStorage delegate parsing and writing to the object, log
 * failures, and take a content snapshot only on success, which save uses to skip unchanged writes.
 * readOrCreate and readIfStoredImageExists choose between reading, writing or doing nothing from
 * whether the file already exists.
 */
package com.calnelor.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.NDC;

public class FileStorage
        extends BaseStorage
{

    private final File fFileImage;


    public FileStorage(SimpleJdom pObject, File pFileImage)
    {
        super(pObject);
        fFileImage = pFileImage;
    }


    public File getFileImage()
    {
        return fFileImage;
    }


    private XmlIOStatus<Void> saveToStorage()
    {
        // Starts as the shared unspecified failure, which is returned if opening or closing the
        // file throws.
        XmlIOStatus<Void> status = XmlIOStatus.failure();
        try {
            // Opening the FileWriter creates the file if it does not exist yet.
            FileWriter    writer = new FileWriter(this.getFileImage());
            XmlIOStatus<Void> intermediate =  this.getObject().saveTo(writer);
            if (!intermediate.isSuccess()) {
                LOG.error("Problem writing to ["+ this.getFileImage().getAbsolutePath() +"]");
            }
            writer.close();
            // The snapshot follows only a successful saveTo, so a failed save is tried again.
            if (intermediate.isSuccess()) {
                this.takeContentSnapshot();
            }
            status = intermediate;
        }
        catch (IOException ioe) {
            LOG.error("Cannot write to ["+ this.getFileImage().getAbsolutePath() +"]", ioe);
        }
        return status;
    }


    public XmlIOStatus<Void> readIfStoredImageExists(boolean pVerboseWarn)
    {
        XmlIOStatus<Void> status = XmlIOStatus.success();
        if (this.getFileImage().exists()) {
            status = this.read();
        }
        else if (pVerboseWarn) {
            LOG.warn(String.format("No input file [%s].",
                    this.getFileImage().getAbsolutePath()));
        }
        return status;
    }


    public XmlIOStatus<Void> save()
    {
        // With the option on and content equal to the last snapshot, returns success without
        // touching the file.
        return (this.skipSave() ? XmlIOStatus.success() : this.saveToStorage());
    }


    public XmlIOStatus<Void> read()
    {
        XmlIOStatus<Void> status = XmlIOStatus.failure();
        // The pushed path tags each log line made while reading; popping in finally keeps the
        // diagnostic stack balanced on every exit.
        NDC.push(String.format(" [%s]", getFileImage().getAbsolutePath()));
        try {
            FileReader reader = new FileReader(this.getFileImage());
            status = this.getObject().readFrom(reader);
            reader.close();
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


    public XmlIOStatus<Boolean> exists()
    {
        return new XmlIOStatus<Boolean>(getFileImage().exists());
    }


    public XmlIOStatus<Void> readIfStoredImageExists()
    {
        return readIfStoredImageExists(true);
    }


    public XmlIOStatus<Void> readOrCreate()
    {
        XmlIOStatus<Void> status;
        if (this.getFileImage().exists()) {
            status =this.read();
        }
        else {
            // Writes the current in-memory content to create the file; the warning is logged even
            // if that write fails.
            status = this.saveToStorage();
            LOG.warn("Created: "+ this.getFileImage().getAbsolutePath());
        }
        return status;
    }


    public XmlIOStatus<Void> delete()
    {
        XmlIOStatus<Void> status = XmlIOStatus.success();
        // Deleting a file that does not exist is reported as success.
        if (getFileImage().exists()) {
            // Only a failed delete builds a failure carrying the path in its message.
            if (!getFileImage().delete()) {
                status = XmlIOStatus.failure(String.format("Could not delete [%s].",
                        getFileImage().getAbsolutePath()));
                LOG.warn(status.getErrorMessage());
            }
        }
        return status;
    }

}
