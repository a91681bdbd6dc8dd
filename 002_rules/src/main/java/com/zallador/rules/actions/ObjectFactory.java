package com.zallador.rules.actions;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.zallador.rules.actions package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Comment_QNAME = new QName(
			"http://com.zallador.rules/action", "comment");
	private final static QName _Type_QNAME = new QName(
			"http://com.zallador.rules/action", "type");
	private final static QName _Import_QNAME = new QName(
			"http://com.zallador.rules/action", "import");
	private final static QName _Function_QNAME = new QName(
			"http://com.zallador.rules/action", "function");
	private final static QName _Call_QNAME = new QName(
			"http://com.zallador.rules/action", "call");
	private final static QName _Datamodel_QNAME = new QName(
			"http://com.zallador.rules/action", "datamodel");
	private final static QName _Nsrecord_QNAME = new QName(
			"http://com.zallador.rules/action", "nsrecord");
	private final static QName _InputDefaults_QNAME = new QName(
			"http://com.zallador.rules/action", "inputDefaults");
	private final static QName _Return_QNAME = new QName(
			"http://com.zallador.rules/action", "return");
	private final static QName _DependsOn_QNAME = new QName(
			"http://com.zallador.rules/action", "dependsOn");
	private final static QName _PropertyName_QNAME = new QName(
			"http://com.zallador.rules/action", "propertyName");
	private final static QName _PropertyValue_QNAME = new QName(
			"http://com.zallador.rules/action", "propertyValue");

	/**
	 * Create a new Action object
	 * 
	 */
	public Action createAction() {
		// JAXB calls these no-argument factories when it unmarshals. Each call returns a new,
		// empty instance, and nothing is cached or shared.
		return new Action();
	}

	/**
	 * Create a new Implementation object
	 * 
	 */
	public Implementation createImplementation() {
		return new Implementation();
	}

	/**
	 * Create a new Imports object
	 * 
	 */
	public Imports createImports() {
		return new Imports();
	}

	/**
	 * Create a new Binary object
	 * 
	 */
	public Binary createBinary() {
		return new Binary();
	}

	/**
	 * Create a new Input object
	 * 
	 */
	public Input createInput() {
		return new Input();
	}

	/**
	 * Create a new Output object
	 * 
	 */
	public Output createOutput() {
		return new Output();
	}

	/**
	 * Create a new Dependencies object
	 * 
	 */
	public Dependencies createDependencies() {
		return new Dependencies();
	}

	/**
	 * Create a new Properties object
	 * 
	 */
	public Properties createProperties() {
		return new Properties();
	}

	/**
	 * Create a new Property object
	 * 
	 */
	public Property createProperty() {
		return new Property();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "comment")
	public JAXBElement<String> createComment(String value) {
		// A null scope declares a global element, not one local to an enclosing class. The value
		// is wrapped as given, and a null value makes the JAXBElement report isNil() as true.
		return new JAXBElement<String>(_Comment_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "type")
	public JAXBElement<String> createType(String value) {
		return new JAXBElement<String>(_Type_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "import")
	public JAXBElement<String> createImport(String value) {
		return new JAXBElement<String>(_Import_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "function")
	public JAXBElement<String> createFunction(String value) {
		return new JAXBElement<String>(_Function_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "call")
	public JAXBElement<String> createCall(String value) {
		return new JAXBElement<String>(_Call_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "datamodel")
	public JAXBElement<String> createDatamodel(String value) {
		return new JAXBElement<String>(_Datamodel_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "nsrecord")
	public JAXBElement<String> createNsrecord(String value) {
		return new JAXBElement<String>(_Nsrecord_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "inputDefaults")
	public JAXBElement<String> createInputDefaults(String value) {
		// All the String elements follow this pattern: a fixed QName, String as the declared type
		// and global scope. A new element must get its own QName constant and @XmlElementDecl with
		// the same local name.
		return new JAXBElement<String>(_InputDefaults_QNAME, String.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "return")
	public JAXBElement<String> createReturn(String value) {
		return new JAXBElement<String>(_Return_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "dependsOn")
	public JAXBElement<String> createDependsOn(String value) {
		return new JAXBElement<String>(_DependsOn_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "propertyName")
	public JAXBElement<String> createPropertyName(String value) {
		return new JAXBElement<String>(_PropertyName_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/action", name = "propertyValue")
	public JAXBElement<String> createPropertyValue(String value) {
		return new JAXBElement<String>(_PropertyValue_QNAME, String.class,
				null, value);
	}

}
