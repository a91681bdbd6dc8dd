// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

/**
 * Reads and writes ACDL documents (the XML form of {@link AcdlCompositeAsset}) with JAXB.
 */
public class AcdlManager {

	private static JAXBContext context;

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			// by package (jaxb.index) and this class loader, so it also works from a task class loader under Ant
			context = JAXBContext.newInstance(AcdlManager.class.getPackage().getName(), AcdlManager.class.getClassLoader());
		}
		return context;
	}

	/**
	 * Reads an ACDL document (UTF-8). The stream is not closed.
	 */
	public AcdlCompositeAsset loadFromInputStream(InputStream inputStream) throws Exception {
		return (AcdlCompositeAsset) unmarshal(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
	}

	protected Object unmarshal(Reader reader) throws Exception {
		return getContext().createUnmarshaller().unmarshal(reader);
	}

	public void marshal(AcdlCompositeAsset acdlCompositeAsset, Writer writer) throws PropertyException, JAXBException {
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name());
		marshaller.marshal(acdlCompositeAsset, writer);
	}
}
