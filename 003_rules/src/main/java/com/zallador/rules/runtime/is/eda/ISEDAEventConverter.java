package com.zallador.rules.runtime.is.eda;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.runtime.eda.IEDAEventConverter;
import com.zallador.rules.runtime.exception.DefaultExceptionHandler;
import com.zallador.rules.runtime.exception.IExceptionHandler;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.utils.log.NoLogTesting;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Map;

/**
 * Turns an EDA event XML string into a shadow fact through two pub.xml calls. The string becomes a
 * node, the node becomes a document, and the Event element is taken from that document.
 */
public class ISEDAEventConverter implements IEDAEventConverter {


	private static final String IS_SERVICE_NAME_XML_STRING_TO_XML_NODE = "xmlStringToXMLNode";

	private static final String IS_SERVICE_NAME_XML_NODE_TO_DOCUMENT = "xmlNodeToDocument";

	private static final String IS_FOLDER_NAME_PUB_XML = "pub.xml";

	private static final String EDA_EVENT_TAG_NAME = "Event";


	/** Converts an XML String node to an XML IData Node 
	 * 
	 * <pre>
	 * {@code
	 *  <Output name="pipelineOut" type="idataxml">
	 *  <Record name="rules" dim="0" nillable="false">
	 *  <Record name="messages" dim="0" nillable="false">
	 *  <Field name="message" dim="0" type="string"/>
	 *  ...
	 * }
	 * </pre>
	 */
	private IServiceInvoker xmlStringToXmlNodeConverter;

	/** Extracts the actual root element of an XML file in an IData 
	 * 
	 * <pre>
	 * {@code
	 *  <Output name="pipelineOut" type="idataxml">
	 *  <Record name="document" dim="0" nillable="false">
	 *  <Record name="rules" dim="0" nillable="false">
	 *  <Record name="messages" dim="0" nillable="false">
	 *  <Field name="message" dim="0" type="string"/>
	 *  ...
	 * }
	 * </pre> 
	 */
	private IServiceInvoker xmlNodeToDocumentConverter;


	private IExceptionHandler exceptionHandler;
	
	/**
	 * Both invokers call the real pub.xml services until the package-private setters replace them.
	 */
	public ISEDAEventConverter() {
		this.exceptionHandler = new DefaultExceptionHandler();
		xmlNodeToDocumentConverter = createDefaultISContextNodeToDocumentServiceInvoker();
		xmlStringToXmlNodeConverter = createDefaultISContextStringToNodeServiceInvoker();
	}

	@NoLogTesting
	private IServiceInvoker createDefaultISContextNodeToDocumentServiceInvoker() {
		// On failure the handler receives the exception. If it returns without throwing, the empty
		// IData created here is returned.
		IServiceInvoker result = new IServiceInvoker() {
			@Override
			public IData invokeService(IData input) throws RESBusinessException{

				IData output = IDataFactory.create();
				try {
					output = Service.doInvoke(IS_FOLDER_NAME_PUB_XML,IS_SERVICE_NAME_XML_NODE_TO_DOCUMENT, input);
				}catch (Exception e) {
					exceptionHandler.handle(e);
				}
				return output;
			}

		};

		return result;
	}

	@NoLogTesting
	private IServiceInvoker createDefaultISContextStringToNodeServiceInvoker() {
		IServiceInvoker result = new IServiceInvoker() {
			@Override
			public IData invokeService(IData input) throws RESBusinessException{

				IData output = IDataFactory.create();
				try {
					output = Service.doInvoke(IS_FOLDER_NAME_PUB_XML, IS_SERVICE_NAME_XML_STRING_TO_XML_NODE, input);
				} catch (Exception e) {
					exceptionHandler.handle(e);
				}
				return output;		
			}
		};

		return result;
	}


	/**
	 * eventSource must be a String. Another type fails the cast outside the try block, so that
	 * failure bypasses the exception handler. Returns null when the handler absorbs a conversion
	 * failure.
	 */
	public AbstractBaseDataModel convertEventSourceToShadowFact(String sessionId,
			Object eventSource, String parameterName,Class<?> shadowFactClass,Map<String,String> namespaceToPrefixMap) throws RESBusinessException {

		
		PackageLoggingHandler.getInstance().debug("2400",
				new Object[] { sessionId,parameterName,shadowFactClass.getName() });
		
		AbstractBaseDataModel result = null;

		IData input = createConversionServiceInputs((String)eventSource, namespaceToPrefixMap);
		PackageLoggingHandler.getInstance().debug("2401",
				new Object[] { sessionId });
		try {
			IData output = xmlNodeToDocumentConverter.invokeService(input);
			PackageLoggingHandler.getInstance().debug("2402",	
					new Object[] { sessionId });
			IData eventIData = extractEventIData(output, namespaceToPrefixMap);
			PackageLoggingHandler.getInstance().debug("2403",	
					new Object[] { sessionId,eventIData });

			//so far we have now an IData object containing an Event element 
			result = (AbstractBaseDataModel) IDataConverter.createObjectFromIData(shadowFactClass, eventIData, parameterName);
			PackageLoggingHandler.getInstance().debug("2404",	
					new Object[] { sessionId,result });
		} catch (Exception e) {
		    exceptionHandler.handle(e); 
		}

		return result;

	}

	@NoLogTesting
	private IData extractEventIData(IData resultPipeline,Map<String,String> namespaceToPrefixMap) {
		IDataCursor outputCursor = resultPipeline.getCursor();
		IData rootDocument = IDataUtil.getIData(outputCursor, "document");

		IDataCursor documentCursor = rootDocument.getCursor();
		// We expect to get the first extra root which is the Event element.
		// An Event element could also be the actual root. In this case we will not find an Event child.
		String edaEnvelopNamepacePrefix = namespaceToPrefixMap.get(EdaConstants.EDA_EVENT_NAMESPACE);
		// The key is prefix plus ":Event", so prefix "eda" gives "eda:Event". A map without the
		// EDA namespace yields "null:Event", which matches nothing, so the whole document is used.
		IData eventData = IDataUtil.getIData(documentCursor, edaEnvelopNamepacePrefix+":"+EDA_EVENT_TAG_NAME); 

		if (eventData==null) {
			eventData=rootDocument;
		}

		documentCursor.destroy();
		outputCursor.destroy();

		return eventData;
	}

	@NoLogTesting
	private IData createConversionServiceInputs(String xmlString,Map<String,String> namespaceToPrefixMap) throws RESBusinessException {



		IData xmlStringInput = IDataFactory.create();
		IDataCursor xmlStringCursor = xmlStringInput.getCursor();
		IDataUtil.put(xmlStringCursor, "xmldata", xmlString);
		IDataUtil.put(xmlStringCursor, "isXML", "true");
		xmlStringCursor.destroy();

		// The namespace declarations are attached to the node result rather than the string input,
		// so the node to document call receives the prefixes used for the Event lookup.
		IData xmlNodeResult = xmlStringToXmlNodeConverter.invokeService(xmlStringInput);
		//Add the nsDecls to the node result
		IDataCursor xmlNodeCursor = xmlNodeResult.getCursor();
		IData nsDecls = createNsDeclsIData(namespaceToPrefixMap);
		IDataUtil.put(xmlNodeCursor, "nsDecls", nsDecls);
		xmlNodeCursor.destroy();

		return xmlNodeResult;

	}

	/**
	 * This method allows to create the IData namespace as needed by the
	 * node to document service.
	 */
	private IData createNsDeclsIData(Map<String, String> namespaceToPrefix) {
		IData nsDecls = IDataFactory.create();
		
		IDataCursor nsDeclsCursor = nsDecls.getCursor();
		//For each entry of our map namespace to prefix we add an entry in the nsDecls IData object
		for(Map.Entry<String, String> namespaceEntry : namespaceToPrefix.entrySet()){
			// The map is inverted here: the key is the prefix and the value is the namespace. For
			// example, namespace N with prefix "eda" becomes the entry eda = N.
			IDataUtil.put(nsDeclsCursor, namespaceEntry.getValue(), namespaceEntry.getKey());
		}
		nsDeclsCursor.destroy();
		return nsDecls;
	}

	/**
	 * Replaces only the node to document invoker. The string to node invoker has its own setter.
	 */
	@NoLogTesting
	void setServiceInvoker(IServiceInvoker serviceInvoker) {
		xmlNodeToDocumentConverter = serviceInvoker;
	}

	@NoLogTesting
	void setStringToXmlNodeConverter(IServiceInvoker serviceInvoker) {
		xmlStringToXmlNodeConverter = serviceInvoker;
	}


	/**
	 * A single service call, so the pub.xml invocations can be swapped through the setters.
	 */
	interface IServiceInvoker
	{
		IData invokeService(IData input) throws RESBusinessException;
	}


}
