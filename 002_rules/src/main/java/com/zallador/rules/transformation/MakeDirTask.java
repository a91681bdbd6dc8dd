package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for makeDirTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="makeDirTask">
 *   &lt;complexContent>
 *     &lt;extension base="abstractBaseStructuralTask">
 *       &lt;sequence>
 *         &lt;element name="dir" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "makeDirTask", propOrder = {
    "dir"
})
public class MakeDirTask
    extends AbstractBaseStructuralTask
{

    // Directory path as plain text. It is required only by the schema, so a document read without
    // validation may leave it null.
    @XmlElement(required = true)
    protected String dir;

    /**
     * Gets the value of the dir property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDir() {
        return dir;
    }

    /**
     * Sets the value of the dir property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDir(String value) {
        this.dir = value;
    }

}
