package com.zallador.rules.transfer;

import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * Singleton implementation for the MetaphorClipboardMarshalling 
 * responsible for the JAXB marshalling in and out of the clipboard
 *
 */
public class MetaphorClipboardMarshallingUtil {
	
	/** The package of the JAXB java Objects  */
    private static final String MODEL_PACKAGE = "com.zallador.rules.transfer";
	
	/** the Object Factory of the generated Java objects from the JAXB Object Model */
	private ObjectFactory objFactory = new ObjectFactory();
	
	/** The context  */
	private JAXBContext pContext;
	
	/** the single instance of the MetaphorClipboardMarshallingUtil*/
	private static MetaphorClipboardMarshallingUtil metaphorClipboardMarshallingUtil = null;
	
	/**
	 * The constructor
	 */
	public MetaphorClipboardMarshallingUtil() {
		try {
			getContext();
		} catch (JAXBException e) {
			e.printStackTrace();
            // The failure is logged and swallowed, which leaves pContext null until a later call
            // on this instance builds it again.
            CommonLoggingHandler.getInstance().error ("0920", e, MODEL_PACKAGE);
		}
	}	
	
	private JAXBContext getContext() throws JAXBException {
		if (pContext == null) {
			// The context is built from the package through this class's own class loader, so the
			// ObjectFactory in the same package has to be reachable from that loader.
			pContext = JAXBContext.newInstance(MODEL_PACKAGE, getClass().getClassLoader());
		}
		return pContext;
	}
	
	/**
	 * Get the instance of the MetaphorClipboardMarshallingUtil
	 * @return
	 */
	public static MetaphorClipboardMarshallingUtil getInstance() {
		// The instance is created lazily on first use without synchronization. Every caller then
		// shares the one JAXBContext.
		if (metaphorClipboardMarshallingUtil == null) {
			metaphorClipboardMarshallingUtil = new MetaphorClipboardMarshallingUtil();
		}
		
		return metaphorClipboardMarshallingUtil;
	}
	
    /**
	 * @return the ObjectFactory
	 */
	public ObjectFactory getObjectFactory() {
		return objFactory;
	}	
	   
    /**
     * Marshal the Object Structure into the Stream
     * @param metaphorClipboardInfo The Structure
     * @param outStream the OutputStream
     */
    public void marshallStream(MetaphorClipboardInfo metaphorClipboardInfo, OutputStream outStream) throws Exception {
	    
		// create a new root element to start at
		Marshaller marshaller = getContext().createMarshaller();
		
		// set the ouput Format
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		// Produces indented XML, so the clipboard text contains line breaks and indentation
		// between the elements.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		   
		marshaller.marshal(metaphorClipboardInfo, outStream);
		
	}

	/**
	 * Create a MetaphorClipboardInfo object out of the clipboard text
	 * @param clipboardText
	 * @return MetaphorClipboardInfo
	 */
	public MetaphorClipboardInfo getMetaphorClipboardInfoForText(String clipboardText) throws Exception {
		// The text is turned into bytes as UTF-8, matching what marshallStream always writes.
		ByteArrayInputStream bais = new ByteArrayInputStream(clipboardText.getBytes("UTF-8"));
		return getMetaphorClipboardInfoForInputStream(bais);
    }
	
	
	/**
	 * Creates a Metaphor Clipboard Info Object, deserializing from data of the InputStream
	 * @param inputStream Clipboard stream
	 * @return the clipboardInfo object
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    private MetaphorClipboardInfo getMetaphorClipboardInfoForInputStream(InputStream inputStream) throws Exception {
	    
		try {
	    	Unmarshaller unmarshaller = getContext().createUnmarshaller();
			// clipboard content is not trusted: no DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			// DTD support is switched off before the reader is created, since the property only
			// affects readers created afterwards.
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The unmarshalled result is cast to a JAXBElement wrapper, and getValue returns the
			// MetaphorClipboardInfo inside it.
			JAXBElement<MetaphorClipboardInfo> jAXBElement = (JAXBElement<MetaphorClipboardInfo>) 
			unmarshaller.unmarshal(inputFactory.createXMLStreamReader(inputStream));			
			return jAXBElement.getValue();
		} finally {
        	// The stream is closed whether or not unmarshalling succeeded. A failure while closing
        	// is ignored, so it never hides the original exception.
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} 
        		catch (IOException e) {
					
				}        		
        	}
        }
	}
}
