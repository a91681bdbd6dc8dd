package com.zallador.rules.engine.testcase;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Name_QNAME = new QName("http://com.zallador.rules/testcase", "name");
    private final static QName _Description_QNAME = new QName("http://com.zallador.rules/testcase", "description");
    private final static QName _RuleSet_QNAME = new QName("http://com.zallador.rules/testcase", "ruleSet");
    private final static QName _InputFactFile_QNAME = new QName("http://com.zallador.rules/testcase", "inputFactFile");
    private final static QName _ResultFactFile_QNAME = new QName("http://com.zallador.rules/testcase", "resultFactFile");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zallador.rules.engine.testcase
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RulesTestCase }
     * 
     */
    public RulesTestCase createRulesTestCase() {
        return new RulesTestCase();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testcase", name = "name")
    public JAXBElement<String> createName(String value) {
        // A null scope makes this a global element declaration rather than one local to a type.
        return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testcase", name = "description")
    public JAXBElement<String> createDescription(String value) {
        return new JAXBElement<String>(_Description_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testcase", name = "ruleSet")
    public JAXBElement<String> createRuleSet(String value) {
        return new JAXBElement<String>(_RuleSet_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testcase", name = "inputFactFile")
    public JAXBElement<String> createInputFactFile(String value) {
        return new JAXBElement<String>(_InputFactFile_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://com.zallador.rules/testcase", name = "resultFactFile")
    public JAXBElement<String> createResultFactFile(String value) {
        return new JAXBElement<String>(_ResultFactFile_QNAME, String.class, null, value);
    }

}
