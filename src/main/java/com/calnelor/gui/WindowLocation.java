package com.calnelor.gui;

import com.calnelor.xml.PersistentJdom;

import java.awt.Point;
import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Persist the location of windows.
 */
public class WindowLocation extends PersistentJdom {

    private static final String NODE_CONTAINER = "WindowLocations";

    private static final String NODE_WINDOW = "Window";

    private static final String ATTR_NAME = "name";

    private static final String NODE_LOCATION = "Location";

    private static final String ATTR_X = "x";

    private static final String ATTR_Y = "y";

    // This is used when a window is found to not have a location stored.
    private static final Point UNDEFINED_POINT = new Point(0, 0);

    private final Map<String, Point> vMap = new HashMap<String, Point>();

    /**
     * Load the locations from XML.
     * @param pFile an XML file holding window locations.
     */
    public WindowLocation(File pFile) {
        super(pFile);
        // A missing file leaves the map empty; the file is created on the first add().
        if (pFile.exists()) {
            read();
        }
    }

    /**
     * Load the locations from a String.
     * @param pString and XML string that should hold window locations.
     */
    public WindowLocation(String pString) {
        // No backing file, so add() only updates memory and never saves.
        super(null);
        if (StringUtils.isNotBlank(pString)) {
            StringReader reader = new StringReader(pString);
            readFrom(reader);
        }
    }

    /**
     * Get the underlying map.
     * @return the underlying map.
     */
    protected Map<String, Point> getMap() {
        return vMap;
    }

    /**
     * Add a window location and save it if backed by a file.
     * @param pName the window name.
     * @param pPoint the upper left corner of the window.
     */
    private void add(String pName, Point pPoint) {
        getMap().put(pName, pPoint);
        if (getFileImage() != null) {
            // Every remembered location is written out immediately when file-backed.
            save();
        }
    }

    /**
     * Get a window location.
     * @param pName the name for the window.
     * @return the location of the window.
     */
    private Point get(String pName) {
        Point result = getMap().get(pName);
        if (result == null) {
            // Unknown windows are placed at the screen origin; the shared point is handed to
            // setLocation().
            result = UNDEFINED_POINT;
        }
        return result;
    }

    /**
     * Remember the position of a component before it has been closed.
     * @param pLocatable an object whose location would like to be persisted.
     */
    public void remember(PersistentLocatable pLocatable) {
        Point point = pLocatable.giveLocatableWindow().getLocation();
        add(pLocatable.giveWindowName(), point);
    }

    /**
     * Set the location of a window.
     * @param pLocatable an object whose location should be set.
     */
    public void set(PersistentLocatable pLocatable) {
        Point point = get(pLocatable.giveWindowName());
        pLocatable.giveLocatableWindow().setLocation(point);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Implementing PersistentJdom
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @see com.calnelor.xml.PersistentJdom#rootName()
     */
    @Override
    public String rootName() {
        return NODE_CONTAINER;
    }

    /**
     * Convert this object to a JDOM Element.
     * @see com.calnelor.xml.PersistentJdom#toXml()
     */
    @Override
    public Element toXml() {
        Element root = createRoot();

        for (String key : getMap().keySet()) {
            Point point = getMap().get(key);

            Element window = addChildElement(root, NODE_WINDOW);
            window.setAttribute(ATTR_NAME, key);

            Element location = addChildElement(window, NODE_LOCATION);
            location.setAttribute(ATTR_X, String.valueOf(point.x));
            location.setAttribute(ATTR_Y, String.valueOf(point.y));
        }

        return root;
    }

    /**
     * Fill the window locations from the given Element.
     * @see com.calnelor.xml.PersistentJdom#parse(org.jdom.Element)
     */
    @Override
    protected void parse(Element pRoot) {
        if (isValidRoot(pRoot)) {

            for (Element window : getChildren(pRoot, NODE_WINDOW)) {

                String name = window.getAttributeValue(ATTR_NAME);

                // A window entry without a Location child is stored at 0,0.
                int x = 0;
                int y = 0;
                Element location = window.getChild(NODE_LOCATION);
                if (location != null) {
                    // A missing or non-numeric x or y attribute makes parseInt throw, stopping the
                    // parse.
                    x = Integer.parseInt(location.getAttributeValue(ATTR_X));
                    y = Integer.parseInt(location.getAttributeValue(ATTR_Y));
                }

                // A window without a name attribute is stored under a null key; a repeated name
                // keeps the last entry.
                getMap().put(name, new Point(x, y));
            }
        }
    }

    /**
     * @see com.calnelor.xml.PersistentJdom#reportXmlParseError(org.jdom.JDOMException)
     */
    @Override
    protected void reportXmlParseError(JDOMException jdome) {
        LOG.error("Problem reading persistent window location information.");
    }
}
