/*
 * Binds the rulesTestSuite root element: three child elements, in the order name, description,
 * testCaseDirectory, which JAXB reads and writes straight through the fields.
 */
package com.zallador.rules.engine.testsuite;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A rules test suite: its name, an optional description and the directory holding its test
 * cases.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "description",
    "testCaseDirectory"
})
@XmlRootElement(name = "rulesTestSuite")
public class RulesTestSuite {

    // required = true marks the element as mandatory in a generated schema; without schema
    // validation, an absent element just leaves the field null.
    @XmlElement(required = true)
    protected String name;
    // Optional: when the element is absent, description stays null.
    protected String description;
    @XmlElement(required = true)
    protected String testCaseDirectory;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getTestCaseDirectory() {
        return testCaseDirectory;
    }

    public void setTestCaseDirectory(String value) {
        this.testCaseDirectory = value;
    }

}
