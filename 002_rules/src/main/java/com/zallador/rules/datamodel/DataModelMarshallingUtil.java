package com.zallador.rules.datamodel;

import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Holds one JAXB context for the data model package and builds a new marshaller or unmarshaller on
 * every call, because JAXB marshallers and unmarshallers are not thread-safe while the context is.
 */
public class DataModelMarshallingUtil {

	/**
	 * Datamodel package
	 */
	private static final String MODEL_PACKAGE = "com.zallador.rules.datamodel";
	
	/**
	 * datamodel factory
	 */
	private final ObjectFactory objFactory = new ObjectFactory();

	/**
	 * jaxb context used to create marshaller and unmarshaller
	 */
	private JAXBContext jaxbContext;

	/**
	 * DataModelMarshallingUtil instance
	 */
	private static DataModelMarshallingUtil dataModelMarshallingUtil;
	
	private static class SelfHolder {
		public static final DataModelMarshallingUtil INSTANCE = new DataModelMarshallingUtil();
	}
	
	/**
	 * Create an instance of data model marshalling util, using a classloader
	 */
	public DataModelMarshallingUtil() {
		// A failure here is logged under code 0920 and rethrown as an IllegalStateException,
		// so no instance is built without a context.
		try {
			//Uses the classloader from the associated class to create the instance
			this.jaxbContext = JAXBContext.newInstance(MODEL_PACKAGE, this.getClass().getClassLoader());
		} catch (JAXBException e) {
			CommonLoggingHandler.getInstance().error("0920",e, MODEL_PACKAGE);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Get instance of DataModelMarshallingUtil using static holder
	 * 
	 * @return singleton
	 */
	public static DataModelMarshallingUtil getInstance() {
		// The holder class is loaded only on first access, so the JAXB context is built on the
		// first call and not when this class loads.
		if (dataModelMarshallingUtil == null){
			dataModelMarshallingUtil = SelfHolder.INSTANCE;
		}
		return dataModelMarshallingUtil;
	}
	
	/**
	 * @return the objFactory
	 */
	public ObjectFactory getObjectFactory() {
		return objFactory;
	}

	/**
	 * Marshall deftemplate model into outStream
	 * @param deftemplateModel
	 * @param outStream
	 * @throws Exception
	 */
	public void marshallStream(DeftemplateModel deftemplateModel,OutputStream outStream) throws Exception{
		Marshaller marshaller = this.jaxbContext.createMarshaller();
		// The output is written as UTF-8 regardless of the platform default encoding.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");		
		marshaller.marshal(deftemplateModel, outStream); 
	}

	/**
	 * Get DeftemplateModel instance from file
	 * @param dataModelFile
	 * @return
	 * @throws Exception
	 */
	public DeftemplateModel getDeftemplateModelForFile(File dataModelFile) throws Exception {
		// The callee also closes the stream. A second close on a FileInputStream has no effect.
		try (FileInputStream fis = new FileInputStream(dataModelFile)) {
			return getDeftemplateModelForInputStream(fis);
		}
	}

	/**
	 * Retrieve a data model from the input stream
	 * @param inputStream stream. This stream will be closed by this method. 
	 * @return the data model
	 * @throws JAXBException
	 */
	public DeftemplateModel getDeftemplateModelForInputStream(InputStream inputStream) throws JAXBException {
		// The stream is closed on every path, including a failed unmarshal. A close error is
		// swallowed so that it cannot replace the result or a JAXBException.
		try {
			Unmarshaller unmarshaller = this.jaxbContext.createUnmarshaller();
			// Throws ClassCastException if the document's root maps to a type other than
			// DeftemplateModel.
			return (DeftemplateModel) unmarshaller.unmarshal(inputStream);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {//NOSONAR
				}
			}
		}
	}
}
