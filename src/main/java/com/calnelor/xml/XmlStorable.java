/*
 * Operations for persisting an XML object to a store, each reporting its outcome as an
 * XmlIOStatus.
 */
package com.calnelor.xml;

public interface XmlStorable {

    boolean isOnlySaveIfChanged();
    void setOnlySaveIfChanged(boolean pOnlySaveIfChanged);

    XmlIOStatus<Boolean> exists();
    XmlIOStatus<Void> read();
    XmlIOStatus<Void> readIfStoredImageExists();
    XmlIOStatus<Void> readOrCreate();
    XmlIOStatus<Void> save();
    XmlIOStatus<Void> delete();

}
