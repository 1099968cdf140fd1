/*
 * Builds and reads DOM trees for saving objects as XML. Helpers create documents and child
 * elements, look up direct children by tag name, and convert attribute values, including points
 * stored as "x, y" text. The writers setPointAttribute and setIdAttribute go through setAttribute,
 * while the readers getPointAttribute and readIdAttribute treat an empty attribute as absent.
 * Documents are written to a file with writeXml and read back with parseXml, which signals a parse
 * failure by returning null rather than throwing.
 */
package cn.telnevia.archive;

import cn.telnevia.connection.BaseObject;
import cn.telnevia.observable.ObservableElement;

import de.schlichtherle.io.FileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.draw2d.geometry.Point;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlUtils
{
    /**
     * Zero-length array passed to toArray only to fix the result type, so getChildElements never
     * returns null.
     */
    private static final Element[] EMPTY_ELEMENTS = new Element[0];

    protected XmlUtils() {
    }

    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Element appendElement(Node parent, String name) {
        Element child = parent.getOwnerDocument().createElement(name);
        parent.appendChild(child);
        return child;
    }

    /**
     * Scans only direct children, not deeper descendants, and keeps document order; text and
     * comment nodes fail the instanceof test and are skipped.
     */
    public static Element[] getChildElements(Element parent, String name) {
        NodeList childNodes = parent.getChildNodes();
        List<Element> result = new ArrayList<Element>();
        for (int i=0; i<childNodes.getLength(); i++) {
            if (childNodes.item(i) instanceof Element) {
                Element child = (Element)childNodes.item(i);
                if (name.equals(child.getTagName())) {
                    result.add(child);
                }
            }
        }
        return result.toArray(EMPTY_ELEMENTS);
    }

    public static Element getChildElement(Element parent, String name) {
        Element[] children = getChildElements(parent, name);
        if (children == null || children.length <= 0) return null;
        return children[0];
    }

    /**
     * A null value adds nothing and returns null; otherwise setNamedItem replaces any existing
     * attribute of the same name, and the value is stored as its toString text.
     */
    public static Attr setAttribute(Element element, String name, Object value) {
        if (value == null) return null;
        Attr attr = element.getOwnerDocument().createAttribute(name);
        attr.setNodeValue(value.toString());
        element.getAttributes().setNamedItem(attr);
        return attr;
    }

    public static Element appendTextElement(Node parent, String childName, String value) {
        Element text = appendElement(parent, childName);
        Document doc = parent.getOwnerDocument();
        Text textElement = doc.createTextNode(value);
        text.appendChild(textElement);
        return text;
    }

    public static Attr setIdAttribute(Element node, ObservableElement oo) {
        return setAttribute(node, "id", oo.getLabel());
    }

    public static Attr setLayoutData(Element node, Object layoutData) {
        return setPointAttribute(node, "layoutData", layoutData);
    }


    /**
     * Only a draw2d Point is written, as "x, y", so Point(3, 4) becomes "3, 4", the exact form
     * getPointAttribute splits on; any other value writes nothing and returns null.
     */
    public static Attr setPointAttribute(Element node,
            String attributeName, Object attributeValue) {
        if (attributeValue != null && attributeValue instanceof Point){
            return setAttribute(node, attributeName, String.format("%d, %d", ((Point)attributeValue).x, ((Point)attributeValue).y));
        }
        return null;
    }

    public static Object getLayoutData(Element node) {
        return getPointAttribute(node, "layoutData");
    }

    /**
     * An absent attribute reads as empty and yields null; each part goes through parseIntOrZero,
     * so "3, x" gives Point(3, 0).
     */
    public static Object getPointAttribute(Element node, String attributeName) {
        String layoutData = node.getAttribute(attributeName);
        if (isNullOrEmpty(layoutData)) return null;
        String[] layoutDataArray = layoutData.split(", ");
        return new Point(parseIntOrZero(layoutDataArray[0]), parseIntOrZero(layoutDataArray[1]));
    }

    /**
     * Returns null when no such child exists, "" when the first match has no children, and
     * otherwise the text of its first child node only, not of all its children.
     */
    public static String getChildText(Element element, String name) {
        Element[] children = getChildElements(element, name);
        if (children == null || children.length == 0) return null;
        Node firstChild = children[0].getFirstChild();
        if (firstChild == null) return "";
        return firstChild.getTextContent();
    }

    /**
     * The element must really be a BaseObject, since the label read from "id" is stored through a
     * cast; an absent or empty id leaves it unchanged.
     */
    public static void readIdAttribute(ObservableElement oo, Element node) {
        String idString = node.getAttribute("id");
        if (isNullOrEmpty(idString)) return;
        ((BaseObject)oo).setName2(idString);
    }

    public static boolean isNullOrEmpty(String stringValue) {
        return stringValue == null || "".equals(stringValue);
    }

    /**
     * Unparsable input, including null, prints a stack trace and yields 0, so callers cannot tell
     * a real "0" from bad text.
     */
    public static int parseIntOrZero(String integer) {
        try {
            return Integer.parseInt(integer);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Serializes the document with a default Transformer into a de.schlichtherle.io File built
     * from directory and fileName.
     */
    public static void writeXml(File directory, String fileName, Document doc) throws Exception {
        de.schlichtherle.io.File f = new de.schlichtherle.io.File(directory, fileName);
        FileOutputStream os = new FileOutputStream(f);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(doc), new StreamResult(os));
        os.close();
    }

    /**
     * Reads the given inputStream and returns a new DOM document or null on error.
     * The inputStream is automatically closed before return.
     * @param inputStream - the source file input stream
     * @return Document XML
     * @throws Exception
     */
    public static Document parseXml(InputStream inputStream) throws Exception {
        // Null input is rejected with an IOException before any parsing; this is the only case in
        // which the method throws.
        if (inputStream == null)
            throw new IOException();
        Document doc = null;
        try {
            DocumentBuilderFactory factory;
            factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or load external DTDs
            try {
                // The setFeature calls are best effort: if the parser rejects one, the remaining
                // ones are skipped and parsing goes ahead with the factory defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (final Exception e) {
                // the parser does not support these features
            }
            // Any Throwable from building or parsing, errors included, is caught below and leaves
            // doc null.
            doc = factory.newDocumentBuilder().parse(inputStream);
        } catch (final Throwable t) {
            // parsing failed -> doc is null.
            t.printStackTrace();
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return doc;
    }
}
