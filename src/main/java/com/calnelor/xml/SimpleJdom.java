/*
 * Base for objects stored as XML through JDOM. Subclasses supply toXml and parse; readFrom parses
 * a whole document with SAXBuilder and passes its root element to parse, while saveTo and
 * toXmlString pretty-print the element that toXml returns. Parse and IO failures are logged and
 * come back as an XmlIOStatus failure that carries the exception message, not as exceptions.
 * createRoot and isValidRoot both use rootName, so a subclass that checks its root in parse
 * expects the same name that createRoot writes.
 */
package com.calnelor.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * An object that converts itself to and from a JDOM element, and reads and writes itself as an
 * XML document; failures are reported in the returned status and logged, not thrown.
 */
public abstract class SimpleJdom {

    /**
     * A single logger named after the package, shared by every subclass.
     */
    protected static final Logger LOG = Logger.getLogger("com.calnelor.xml");

    private XmlStorable fStorage = null;


    public XmlStorable getStorage()
    {
        return fStorage;
    }


    public void setStorage(XmlStorable pStorage)
    {
        fStorage = pStorage;
    }


    /**
     * The name of the root element; defaults to the simple class name.
     */
    public String rootName()
    {
        // For a subclass named Settings the root is "Settings"; renaming the subclass changes the
        // expected root, so documents written under the old name stop passing isValidRoot.
        return getClass().getSimpleName();
    }


    public abstract Element toXml();


    protected abstract void parse(Element pRoot);


    protected Element createRoot()
    {
        return new Element(rootName());
    }


    protected boolean isValidRoot(Element pRoot)
    {
        // Returns false for null, and the name must match exactly, case included.
        return pRoot != null && rootName().equals(pRoot.getName());
    }


    /**
     * The JDOM getChildren used here returns an untyped List, so the cast to List of Element is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    protected static List<Element> getChildren(Element pParent, String pName)
    {
        return pParent.getChildren(pName);
    }


    /**
     * The child is appended after the parent's existing content and returned so the caller can
     * fill it.
     */
    protected Element addChildElement(Element pParent, String pName)
    {
        Element child = new Element(pName);
        pParent.addContent(child);
        return child;
    }


    /**
     * readFrom sends parse errors through this method so a subclass can report them differently by
     * overriding it.
     */
    protected void reportXmlParseError(JDOMException pException)
    {
        LOG.error("Problem parsing XML.", pException);
    }


    public XmlIOStatus<Void> readFrom(Reader pReader)
    {
        XmlIOStatus<Void> status;
        try {
            Document document = new SAXBuilder().build(pReader);
            // parse runs only after the whole document has been read; runtime exceptions thrown by
            // parse are not caught here and reach the caller.
            parse(document.getRootElement());
            status = XmlIOStatus.success();
        }
        catch (JDOMException jdome) {
            reportXmlParseError(jdome);
            status = XmlIOStatus.failure(jdome.getMessage());
        }
        catch (IOException ioe) {
            LOG.error("Problem reading XML.", ioe);
            status = XmlIOStatus.failure(ioe.getMessage());
        }
        return status;
    }


    public XmlIOStatus<Void> saveTo(Writer pWriter)
    {
        XmlIOStatus<Void> status;
        try {
            // The writer is not closed here, so the caller still owns it.
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(toXml()), pWriter);
            status = XmlIOStatus.success();
        }
        catch (IOException ioe) {
            LOG.error("Problem writing XML.", ioe);
            status = XmlIOStatus.failure(ioe.getMessage());
        }
        return status;
    }


    public String toXmlString()
    {
        // Uses the same pretty format as saveTo, so the string matches what saveTo writes.
        return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(toXml()));
    }

}
