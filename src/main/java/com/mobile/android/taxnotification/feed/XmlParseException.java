/*
 * A SAXException built from a message string alone.
 */
package com.mobile.android.taxnotification.feed;

import org.xml.sax.SAXException;

public class XmlParseException extends SAXException {

    public XmlParseException(String message) {
        super(message);
    }
}
