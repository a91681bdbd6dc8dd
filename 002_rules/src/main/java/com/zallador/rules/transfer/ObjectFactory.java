/*
 * Registers the transfer classes with JAXB. A JAXBContext built on this package reads this
 * registry to learn which classes it may create and which root element names map to which classes.
 * The no-argument create methods return fresh empty instances, including SlotModel from the
 * datamodel package. The JAXBElement methods wrap a given value under a fixed element name so it
 * can be marshalled under that name.
 */
package com.zallador.rules.transfer;

import com.zallador.rules.datamodel.SlotModel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	private final static QName _MetaphorClipboardInfo_QNAME = new QName("", "metaphorClipboardInfo");
	private final static QName _MetaphorCellInfo_QNAME = new QName("", "metaphorCellInfo");
	private final static QName _MetaphorRowMetadata_QNAME = new QName("", "metaphorRowMetadata");
	private final static QName _MetaphorRowInfo_QNAME = new QName("", "metaphorRowInfo");
	private final static QName _MetaphorRow_QNAME = new QName("", "metaphorRow");
	private final static QName _MetaphorTreeNodeInfo_QNAME = new QName("", "metaphorTreeNodeInfo");

	public ObjectFactory() {
	}
	
	public MetaphorCellInfo createMetaphorCellInfo() {
		return new MetaphorCellInfo();
	}

	public MetaphorTreeNodeInfo createMetaphorTreeNodeInfo() {
		return new MetaphorTreeNodeInfo();
	}
	
	public MetaphorRowMetadata createMetaphorRowMetadata() {
		return new MetaphorRowMetadata();
	}
	
	public MetaphorRowInfo createMetaphorRowInfo() {
		return new MetaphorRowInfo();
	}
	
	public MetaphorRow createMetaphorRow() {
		return new MetaphorRow();
	}	
	
	/**
	 * Makes SlotModel instantiable by the same JAXB context as the transfer classes.
	 */
	public SlotModel createSlotModel() {
		return new SlotModel();
	}
		
	@XmlElementDecl(namespace = "", name = "metaphorClipboardInfo")
	public JAXBElement<MetaphorClipboardInfo> createMetaphorClipboardInfo(MetaphorClipboardInfo value) {
		// A null scope marks a global element declaration, usable as a document root rather than
		// only inside one enclosing class.
		return new JAXBElement<MetaphorClipboardInfo>(_MetaphorClipboardInfo_QNAME, MetaphorClipboardInfo.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "metaphorCellInfo")
	public JAXBElement<MetaphorCellInfo> createMetaphorCellInfo(MetaphorCellInfo value) {
		return new JAXBElement<MetaphorCellInfo>(_MetaphorCellInfo_QNAME, MetaphorCellInfo.class, null, value);
	}
	
	@XmlElementDecl(namespace = "", name = "metaphorTreeNodeInfo")
	public JAXBElement<MetaphorTreeNodeInfo> createMetaphorTreeNodeInfo(MetaphorTreeNodeInfo value) {
		return new JAXBElement<MetaphorTreeNodeInfo>(_MetaphorTreeNodeInfo_QNAME, MetaphorTreeNodeInfo.class, null, value);
	}
	
	@XmlElementDecl(namespace = "", name = "metaphorRowMetadata")
	public JAXBElement<MetaphorRowMetadata> createMetaphorRowMetadata(MetaphorRowMetadata value) {
		return new JAXBElement<MetaphorRowMetadata>(_MetaphorRowMetadata_QNAME, MetaphorRowMetadata.class, null, value);
	}
	
	@XmlElementDecl(namespace = "", name = "metaphorRowInfo")
	public JAXBElement<MetaphorRowInfo> createMetaphorRowInfo(MetaphorRowInfo value) {
		return new JAXBElement<MetaphorRowInfo>(_MetaphorRowInfo_QNAME, MetaphorRowInfo.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "metaphorRow")
	public JAXBElement<MetaphorRow> createMetaphorRow(MetaphorRow value) {
		return new JAXBElement<MetaphorRow>(_MetaphorRow_QNAME, MetaphorRow.class, null, value);
	}
}
