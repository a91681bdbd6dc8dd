package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A file a task uses, named by its class-path resource name, e.g. an XSLT stylesheet or the
 * content of a file to create.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "file")
public class File {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
