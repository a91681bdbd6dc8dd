package com.zallador.rules.version;

import com.zallador.rules.metaphor.RuleXMLException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

public class RuleAssetVersionParser {
    private static RulesVersion readVersion(InputStream stream) {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // only the root element is read, so no DTD or external entities are needed
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLEventReader eventReader = factory.createXMLEventReader(stream);

            XMLEvent event = null;
            boolean isStart = false;
            // Skips prolog events such as the XML declaration, comments and processing
            // instructions until the first start element, which is the root; a stream without any
            // element ends in an exception from nextEvent.
            while (!isStart) {
                event = eventReader.nextEvent();
                isStart = event.isStartElement();
            }
            // Only the root's version attribute is read; a root without it leaves attribute null
            // here.
            Attribute attribute = event.asStartElement().getAttributeByName(new QName("version"));
            return new RulesVersion(attribute.getValue());
        } catch (XMLStreamException e) {
            throw new RuleXMLException("Error parsing XML.", e);
        }
    }

    /**
     * Read the version from a xml file.
     * 
     * @param path the file path to read
     * @return the version
     */
    public static RulesVersion getVersion(String path) {
        // try-with-resources closes the file stream, while the InputStream overload leaves closing
        // to its caller.
        try (FileInputStream fileInputStream = new FileInputStream(path);){
            return readVersion(fileInputStream);
        } catch (IOException e) {
            throw new RuleXMLException(e);
        } 
    }



    /**
     * Read the version from a xml stream.
     * 
     * @param stream of xml content of the asset
     * @return the version
     */
    public static RulesVersion getVersion(InputStream stream) {
        return readVersion(stream);
    }

    /**
     * Read the version from a xml byte array.
     * 
     * @param byteArray of xml content of the asset
     * @return the version
     */
    public static RulesVersion getVersion(byte[] byteArray) {
        // Closing a ByteArrayInputStream has no effect; the catch exists because close() declares
        // IOException.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);) {
            return readVersion(bais);
        } catch (IOException e) {
            throw new RuleXMLException(e);
        }
    }

}
