/*
 * JAXB-bound structural task naming a project directory and the new name for it. Both are required
 * child elements, kept in the order dir then newName, and JAXB reads and writes the fields
 * directly rather than through the accessors.
 */
package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Renames a directory of the project.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "renameDirTask", propOrder = {
    "dir",
    "newName"
})
public class RenameDirTask
    extends AbstractBaseStructuralTask
{

    @XmlElement(required = true)
    protected String dir;
    @XmlElement(required = true)
    protected String newName;

    public String getDir() {
        return dir;
    }

    public void setDir(String value) {
        this.dir = value;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String value) {
        this.newName = value;
    }

}
