package com.zallador.rules.runtime.eda;

import com.zallador.rules.runtime.IEDARuntimeContextInitializer;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Implementation of IEDAObservable to handle EDA specific events.
 * 
 * 
 */
public class EDAEventReceiver implements IEDAObservable {

	private static final String EDA_EVENT_NAMESPACE = "http://namespaces.zallador.com/EDA/Event";
	private static final String ENVELOPE_XSD = "com/zallador/rules/runtime/eda/Envelope.xsd";
	private final Map<String, List<IEDAEventListener>> listeners = new HashMap<String, List<IEDAEventListener>>();
	private final RESFacade resFacade;
	private String sessionId;

	private final class EDASaxErrorHandler implements ErrorHandler {
		@Override
		public void error(SAXParseException e) throws SAXParseException {
			handleError(e);
			throw e;
		}

		@Override
		public void fatalError(SAXParseException e) throws SAXParseException {
			handleError(e);
			throw e;
		}

		@Override
		public void warning(SAXParseException e) {
			handleError(e);
		}

		private void handleError(SAXParseException e) {
			CoreLoggingHandler.getInstance().debug("2899", new Object[] { e, sessionId });
		}
	}

	/**
	 * Constructor
	 * @param resFacadeInstance the RESFacade instance to handle RES related
	 *            actions such as session creation, destruction, invoking
	 *            ruleApps.
	 */
	public EDAEventReceiver(final RESFacade resFacadeInstance) {
		this.resFacade = resFacadeInstance;
	}

	@Override
	public void addEventListener(String eventTypeName, IEDAEventListener listener,
			String sessId) {

		CoreLoggingHandler.getInstance().info("2820", sessId, eventTypeName);
		List<IEDAEventListener> list = listeners.get(eventTypeName);

		if (list == null) {
			list = new ArrayList<IEDAEventListener>();
			listeners.put(eventTypeName, list);
		}

		// Adding the same listener twice makes it be notified twice per event.
		list.add(listener);
	}

	@Override
	public void removeEventListener(String eventTypeName, IEDAEventListener listener,
			String sessId) {
		CoreLoggingHandler.getInstance().info("2821", sessId, eventTypeName);
		List<IEDAEventListener> list = listeners.get(eventTypeName);
		if (list != null) {
			// Removes only the first equal entry. Empty lists are dropped, so a key exists only
			// while the event type has listeners.
			list.remove(listener);
			if (list.isEmpty()) {
				listeners.remove(eventTypeName);
			}
		}
	}

	@Override
	public void notifyObservers(byte[] eventSourceXml, IEDAEventConverter eventConverter, boolean validate,
			IEDARuntimeContextInitializer contextInitializer) {

		// The sessionId field holds this call's session so that the SAX error handler, the logging
		// and sub-session creation can all read it. It is reset to null at the end.
		sessionId = resFacade.createSession(true);
		CoreLoggingHandler.getInstance().info("2800", sessionId, validate);
		Node payloadXml = getPayloadNode(eventSourceXml, validate);

		if (payloadXml == null) {
			CoreLoggingHandler.getInstance().warn("2803", sessionId);	
		} else {
			String eventTypeName = getEventTypeName(payloadXml);
			CoreLoggingHandler.getInstance().info("2804", sessionId, eventTypeName);
			// Listeners get the whole envelope as text, not just the body node. It is decoded with
			// the encoding the parser read it in.
			Document document = payloadXml.getOwnerDocument();
			String encoding = document.getXmlEncoding() != null ? document.getXmlEncoding() : document.getInputEncoding();
			notifyObservers(eventTypeName, new String(eventSourceXml, Charset.forName(encoding)), eventConverter, contextInitializer);
		}
		sessionId = null;

	}

	private static String getEventTypeName(Node payloadXml) {
		final String localName = payloadXml.getLocalName();
		final String namespaceURI = payloadXml.getNamespaceURI();
		// Matches the key given to addEventListener. For example, namespace "urn:a" and local name
		// "Order" give "urn:a:Order", and a missing namespace gives "null:Order".
		String eventTypeName = namespaceURI + ":" + localName;

		return eventTypeName;
	}

	/**
	 * Notification method that sends the eventTypeName string and inputs for
	 * receivers of the notification.
	 * 
	 * @param eventTypeName
	 *            underlying class type of received events
	 * @param payload
	 *            serialized XML content of the received payload object
	 * @param eventConverter an implementation of IEDAEventConverter to be used by the session
	 * @param initializer initializer to initialize the runtime context
	 */
	protected void notifyObservers(String eventTypeName, String payload,
			IEDAEventConverter eventConverter, IEDARuntimeContextInitializer initializer) {
		List<IEDAEventListener> list = listeners.get(eventTypeName);

		if (list != null && list.size() > 0) {
			for (IEDAEventListener listener : list) {
				// One sub-session per listener. A RESBusinessException from one listener is logged
				// and the loop goes on to the next.
				String subSessionId = resFacade.createSubSession(sessionId);
				CoreLoggingHandler.getInstance().info("2805", subSessionId, eventTypeName);
				try {

					// The returned latch is not awaited here.
					listener.notify(subSessionId, eventTypeName, eventConverter, payload, initializer);
				} catch (RESBusinessException e) {
					CoreLoggingHandler.getInstance().error("2897", e, sessionId);
				}
			}
		} else {
			CoreLoggingHandler.getInstance().info("2806", sessionId, eventTypeName);
		}
	}

	/**
	 * Retrieves the payload XML from the whole event XML
	 * 
	 * 
	 * @param eventSourceXml
	 *            the whole event XML containing the payload.
	 * @return the payload XML
	 */
	private Node getPayloadNode(byte[] eventSourceXml, boolean validate) {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			// Required for getElementsByTagNameNS and for getLocalName and getNamespaceURI in
			// getEventTypeName.
			dbf.setNamespaceAware(true); // we need the namespace feature
			// reject DOCTYPE declarations so no external entities are resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db;

			if (validate) { // if validation of the XML is needed
				
				CoreLoggingHandler.getInstance().info("2801", sessionId, ENVELOPE_XSD);
				// The schema is resolved from the classpath, not from the event.
				URL edaEventSourceSchema = getClass().getClassLoader().getResource(
						ENVELOPE_XSD);

				SchemaFactory schemaFactory = SchemaFactory
						.newInstance("http://www.w3.org/2001/XMLSchema");
				Schema schema = schemaFactory.newSchema(edaEventSourceSchema);
				dbf.setSchema(schema);
			}

			// the builder must be created after the schema is set on the factory
			db = dbf.newDocumentBuilder();

			if (validate) {
				// The handler logs every report. Errors stop the parse, and warnings do not.
				db.setErrorHandler(new EDASaxErrorHandler());
			}
			Document doc = db.parse(new ByteArrayInputStream(eventSourceXml));

			// Only the first Body in the EDA namespace is used. A missing Body ends in the catch
			// below, so the method returns null.
			Node bodyElement = doc.getElementsByTagNameNS(EDA_EVENT_NAMESPACE, "Body").item(0);
			NodeList childNodes = bodyElement.getChildNodes();

			return getBodyItem(childNodes);


		} catch (Exception e) {

			CoreLoggingHandler.getInstance().error("2898", e, sessionId);

		}

		return null;
	}
	
	/**
	 * Get Body item from child nodes.
	 * @param childNodes the child nodes of eda:body
	 * @return the event node
	 */
	private Node getBodyItem(NodeList childNodes) {
		if (childNodes != null) {
			int length = childNodes.getLength();

			for (int i = 0; i < length; i++) {
				Node item = childNodes.item(i);

				short nodeType = item.getNodeType();

				// The first element child is taken as the payload, and text, whitespace and
				// comment nodes are skipped. With no element child null is returned and the caller
				// logs a warning.
				if (nodeType == Node.ELEMENT_NODE) {// we have found our node
					CoreLoggingHandler.getInstance().info("2802", sessionId);
					return item;
				}

			}

		}

		return null;
	}

	Map<String, List<IEDAEventListener>> getListeners() {
		return listeners;
	}
	
	List<IEDAEventListener> getListeners(String eventTypeName) {
		return listeners.get(eventTypeName);
	}

}
