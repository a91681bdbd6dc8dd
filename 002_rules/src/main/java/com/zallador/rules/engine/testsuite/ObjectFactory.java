package com.zallador.rules.engine.testsuite;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.zallador.rules.engine.testsuite package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Name_QNAME = new QName("http://com.zallador.rules/testsuite", "name");
    private final static QName _Description_QNAME = new QName("http://com.zallador.rules/testsuite", "description");
    private final static QName _TestCaseDirectory_QNAME = new QName("http://com.zallador.rules/testsuite", "testCaseDirectory");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zallador.rules.engine.testsuite
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RulesTestSuite }
     * 
     */
    public RulesTestSuite createRulesTestSuite() {
        return new RulesTestSuite();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testsuite", name = "name")
    public JAXBElement<String> createName(String value) {
        // A null scope makes this a global element, usable anywhere rather than only inside one
        // class.
        return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testsuite", name = "description")
    public JAXBElement<String> createDescription(String value) {
        // Global element like name; its QName and declared name must stay equal.
        return new JAXBElement<String>(_Description_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testsuite", name = "testCaseDirectory")
    public JAXBElement<String> createTestCaseDirectory(String value) {
        // Global element like name; its QName and declared name must stay equal.
        return new JAXBElement<String>(_TestCaseDirectory_QNAME, String.class, null, value);
    }

}
