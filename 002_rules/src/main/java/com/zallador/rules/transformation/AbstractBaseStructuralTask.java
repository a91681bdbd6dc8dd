package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for abstractBaseStructuralTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="abstractBaseStructuralTask">
 *   &lt;complexContent>
 *     &lt;extension base="abstractBaseTask">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "abstractBaseStructuralTask")
@XmlSeeAlso({
    // Subclasses listed here are bound by JAXB together with this type. A new structural task
    // subclass must be added here before it can be read from or written to XML.
    DeleteAssetTypeTask.class,
    DeleteDirTask.class,
    MakeFileTask.class,
    MakeDirTask.class,
    RenameDirTask.class,
    RenameAssetTypeTask.class
})
public abstract class AbstractBaseStructuralTask
    extends AbstractBaseTask
{


}
