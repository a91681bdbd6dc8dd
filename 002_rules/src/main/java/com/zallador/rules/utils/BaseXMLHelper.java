/*
 * Wraps one JAXB context, built once in the constructor for the package path a subclass passes in,
 * and reads and writes XML objects bound to it. Each load or save call makes a fresh marshaller or
 * unmarshaller from that shared context, so no parser state is carried between calls. Reading
 * takes either a byte array or a name that is tried first as a file path and then as a classpath
 * resource. Writing goes to a file, a caller's stream or a byte array. Every JAXB or I/O failure
 * is rethrown as RuleXMLException, which init throws without a throws clause, so it is unchecked.
 */
package com.zallador.rules.utils;

import com.zallador.rules.metaphor.RuleXMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang3.StringUtils;

/**
 * abstract implementation for common xml functionality
 *
 */
public abstract class BaseXMLHelper {

	/**
	 * Set once by init and read by both create methods; it stays null only if the constructor
	 * threw.
	 */
	private JAXBContext jaxbContext = null;

	private String      targetPackage;

	public BaseXMLHelper(String pckg) {
    		setTargetPackage(pckg);
        	// Must run after setTargetPackage, because init reads targetPackage to build the
        	// context.
        	init();
    	}
	
	private void init () {
		try {
			this.jaxbContext = JAXBContext.newInstance(targetPackage, getClass().getClassLoader());
		} catch (JAXBException e) {
			throw new RuleXMLException("Error initializing JAXBContext",e);
		}
	}
    
	protected void setTargetPackage(String targetPackage){
		this.targetPackage = targetPackage;
	}
    
	protected String getTargetPackage(){
		return this.targetPackage;
	}
    
	private Marshaller createMarshaller() {
        	try {
            		Marshaller marshaller = this.jaxbContext.createMarshaller();
            		// Fixes the declared and written encoding to UTF-8 whatever the platform
            		// default is.
            		marshaller.setProperty("jaxb.encoding", "UTF-8"); 
            		return marshaller;
        	} catch (JAXBException e) {
            		throw new RuleXMLException("Error initializing Marshaller",e);
        	}
    	}
	
	private Unmarshaller createUnmarshaller(boolean setSchemaNull) {
		try {
			Unmarshaller unmarshaller = this.jaxbContext.createUnmarshaller();
                	// A null schema turns off schema validation for this unmarshaller.
                	if (setSchemaNull) unmarshaller.setSchema(null);
			return unmarshaller;
		} catch (JAXBException e) {
			throw new RuleXMLException("Error initializing Unmarshaller",e);
		}
	}

	public Object loadUntypedXML(byte[] xmlContent) throws RuleXMLException {
		
		try (InputStream is=new ByteArrayInputStream(xmlContent)) {
			Unmarshaller unmarshaller = createUnmarshaller(true);			
			return unmarshaller.unmarshal(is);
		} catch (IOException | JAXBException e) {
			throw new RuleXMLException("Error unmarshalling input stream", e);
		}
	}

	public Object loadUntypedXML(String filename) throws RuleXMLException{
		
		// Null, empty and whitespace-only names are rejected before any I/O is tried.
		if(StringUtils.isBlank(filename)){
			throw new RuleXMLException("file name must not be empty: [" + filename + "]");
		}
		try
		{
			Unmarshaller unmarshaller = createUnmarshaller(true);
			// specified filename can point to the external file
			try (InputStream is=new FileInputStream(filename)){
				return unmarshaller.unmarshal(is);
			}catch(IOException e){
				// continue against the deployed resource
			}
			// Looked up through the system class loader, not the class loader used for the
			// context; a null stream means no such resource exists.
			try (InputStream is=ClassLoader.getSystemResourceAsStream(filename)){
				if (is == null) {
					throw new RuleXMLException("the given file can not be found: " + filename);
				}
				return unmarshaller.unmarshal(is);
			}catch(IOException e){
				throw new RuleXMLException("the given file can not be found: " + filename, e);
			}
		} catch (JAXBException e) {
			throw new RuleXMLException("Error unmarshalling input stream", e);
		}
	}

	
	public void saveXML(Object object, String file) throws RuleXMLException {

		// FileOutputStream creates the file or truncates an existing one before marshalling
		// starts.
		try (FileOutputStream fos=new FileOutputStream(file)) {
			createMarshaller().marshal(object, fos);
		} catch (IOException | JAXBException e) {
			throw new RuleXMLException("Error marshalling object",e);
		} 
	}

	public void toXML(Object object, OutputStream ostream) throws RuleXMLException {

		try {
			// Does not close ostream; the caller keeps ownership of it.
			createMarshaller().marshal(object, ostream);
		} catch (JAXBException e) {
			throw new RuleXMLException("Error marshalling object",e);
		} 
	}
	
	public byte[] toXmlByteArray(Object object) throws RuleXMLException {
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()){
			toXML(object, outputStream);
			return outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuleXMLException("Error marshalling object",e);
		}
	}
    
}
