/*
 * Parses HTML-like feed fragments as XML by wrapping each in a description root, then pulls out
 * text and image URLs for RssFeedProcessor. All three methods share the one DocumentBuilder made
 * in the static block. A DocumentBuilder is not required to be thread-safe, so calls must not
 * overlap across threads. Parse failures are swallowed, and an image that was not found comes back
 * as null.
 */
package com.mobile.android.taxnotification.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {
    /**
     * Stays null if the factory cannot build a parser; parseDescription then returns null and an
     * empty string, because it catches the resulting NullPointerException.
     */
    private static DocumentBuilder documentBuilder;
    static {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so feed content cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // ignore
        }
    }
    public static String[] parseDescription(String content) {
        String imageUrl = null;
        String description = "";
        // wrap the content so it parses as a single xml document
        content = "<description>" + content + "</description>";
        try {
            // Entities that XML does not define, such as &nbsp;, or unclosed tags raise
            // SAXException and leave {null, ""}.
            Document document = documentBuilder.parse(new InputSource(
                    new StringReader(content)));

            document.getDocumentElement().normalize();

            NodeList divList = document.getElementsByTagName("div");
            // a single div holds only the text,
            // otherwise the first div holds the image and the second the text
            if (divList.getLength() <= 1) {
                // An empty list returns null from item(0), and the NullPointerException caught
                // below leaves the description empty.
                description = divList.item(0).getTextContent();
            } else {
                // The image must be the first child of the first div and carry a src attribute,
                // e.g. <div><img src="a.jpg"/></div><div>Text</div> gives {"a.jpg", "Text"}.
                // Whitespace before the img makes the first child a text node, and its null
                // attributes end the parse with no image and no text.
                imageUrl = divList.item(0).getFirstChild().getAttributes().getNamedItem("src").getNodeValue();
                try {
                    description = divList.item(1).getTextContent();
                } catch (NullPointerException e) {
                    // ignore e
                }
            }
        }  catch (SAXException | IOException | NullPointerException e) {
            // ignore e
        }
        return new String[]{imageUrl, description};
    }

    public static String[] extractTagText(String xmlData,String tagName){
        NodeList listOfParagraphs;
        StringBuilder text = new StringBuilder();
        try {
            Document document = documentBuilder.parse(new InputSource(
                    new StringReader(("<description>" + xmlData + "</description>"))));
            document.getDocumentElement().normalize();
            listOfParagraphs = document.getElementsByTagName(tagName);
            int count = listOfParagraphs.getLength();
            for (int i = 0; i < count; i++) {
                // Texts are joined with no separator, e.g. "<p>A</p><p>B</p>" with tag "p" gives
                // "AB".
                text.append(listOfParagraphs.item(i).getTextContent());
            }
        }catch (SAXException | IOException  e) {
            // ignore
        }
        // A fragment that fails to parse gives an empty string.
        return new String[]{text.toString()};

    }
    public static String[] extractImageAndText(String xmlData,String imageTag,String textTag){
        NodeList listOfParagraphs;
        NodeList childNodes;
        String imageFound=null;
        StringBuilder text = new StringBuilder();
        try {
            Document document = documentBuilder.parse(new InputSource(
                    new StringReader(("<description>" + xmlData + "</description>"))));
            document.getDocumentElement().normalize();
            listOfParagraphs = document.getElementsByTagName(textTag);
            int count = listOfParagraphs.getLength();
            for (int i = 0; i < count; i++) {
                text.append(listOfParagraphs.item(i).getTextContent());
                if(listOfParagraphs.item(i).getNodeType()== Node.ELEMENT_NODE){
                    childNodes = listOfParagraphs.item(i).getChildNodes();
                    for(int j=0;j< childNodes.getLength();j++) {
                        // Once an image is found, the child scan is skipped for every later text
                        // element, so the first match wins.
                        if (imageFound != null && !imageFound.isEmpty()) {
                            break;
                        }
                        try {
                            // Any imageTag other than bikashnews leaves the image null.
                            if (imageTag.equalsIgnoreCase("bikashnews")) {
                                // Children without attributes, such as text nodes, or without an
                                // href throw NullPointerException. It is caught, so the scan moves
                                // on to the next child, and only hrefs containing ".jpg" are kept.
                                String imageUrl = childNodes.item(j).getAttributes().getNamedItem("href").getNodeValue();
                                if (imageUrl != null && imageUrl.contains(".jpg")) {
                                    imageFound = imageUrl;
                                }
                            }
                        }catch (NullPointerException e){
                            // ignore
                        }
                    }
                }
            }
        }catch (SAXException | IOException  e) {
            // ignore
        }
        return new String[]{imageFound,text.toString()};
    }
}
