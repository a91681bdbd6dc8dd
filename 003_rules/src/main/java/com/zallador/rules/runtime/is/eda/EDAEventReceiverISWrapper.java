/*
 * Takes a JMS pipeline, reads the event text from JMSMessage, body and string, and passes it as
 * bytes to the RES EDA event receiver. receiveEvent first parses the payload to check for a Body
 * element in the EDA event namespace. If there is none, it wraps the content in one. toBytes takes
 * the charset from the XML declaration, and every failure in receiveEvent goes to the exception
 * handler.
 */
package com.zallador.rules.runtime.is.eda;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.eda.IEDAObservable;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Receives EDA events from a JMS message pipeline and passes them to the RES.
 */
public class EDAEventReceiverISWrapper {

    private static final String BODY = "Body";
    
    /**
     * The tag declares a default namespace, so the unprefixed inserted Body lies in the EDA event
     * namespace.
     */
    private static final String BODY_BEGIN_TAG = "<Body xmlns=\""+ EdaConstants.EDA_EVENT_NAMESPACE +"\">";
    
    private static final String BODY_END_TAG = "</Body>";

    /**
     * Matches only a declaration at the very start of the text and captures its encoding name; for
     * example, encoding='ISO-8859-1' yields ISO-8859-1.
     */
    private static final Pattern DECLARED_ENCODING =
            Pattern.compile("^<\\?xml[^>]*?encoding\\s*=\\s*[\"']([A-Za-z0-9._-]+)[\"']");
   
    /** The exception handler **/
    private IISExceptionHandler excpHandler = new DefaultISExceptionHandler();
    
    /**
     * Every isERF call overwrites this field, and receiveEvent reads the local result instead.
     */
    private boolean isERF = true;
    
    /**
     * Method that represents the IS service
     */
    public void receiveEvent(IData pipeline) throws ServiceException {
        try {
            PackageLoggingHandler.getInstance().debug(
                    "2500", new Object[0]);
            IDataCursor dataCursor = pipeline.getCursor();
            IData jmsMessage = IDataUtil.getIData(dataCursor, "JMSMessage");
            PackageLoggingHandler.getInstance().debug(
                    "2501",
                    new Object[] { getStringWithoutLineBreak(jmsMessage) });
            IDataCursor jmsMessageCursor = jmsMessage.getCursor();
            IData body = IDataUtil.getIData(jmsMessageCursor, "body");
            PackageLoggingHandler.getInstance().debug(
                    "2502",
                    new Object[] { getStringWithoutLineBreak(body) });
            IDataCursor bodyCursor = body.getCursor();
            String payload = IDataUtil.getString(bodyCursor, "string");
            byte[] payloadBytes = toBytes(payload);
            boolean isERF = isERF(payloadBytes);
            if ( isERF ) {
                PackageLoggingHandler.getInstance().debug(
                        "2504", new Object[0]);
                // Keeps the XML declaration first. For <?xml version="1.0"?><Event/>, ?> is found
                // at 19, plus 2 gives 21, so Body opens right after the declaration. Without a
                // declaration the whole payload is wrapped.
                int declEnd = payload.startsWith("<?xml") ? payload.indexOf("?>") + 2 : 0;
                payload = payload.substring(0, declEnd)+BODY_BEGIN_TAG+payload.substring(declEnd)+BODY_END_TAG;
                // The wrapped string is encoded again, with the charset again taken from any
                // declaration.
                payloadBytes = toBytes(payload); 
            } 
            PackageLoggingHandler.getInstance().debug(
                    "2503",
                    new Object[] { getStringWithoutLineBreak(payload) });
            dataCursor.destroy();
            
            IEDAObservable eventReceiver = RESFacade.getInstance()
                    .getEDAEventReceiver();
            ISEDAEventConverter eventConverter = new ISEDAEventConverter();
            // Captures the caller's invoke state now, on this thread, so the initializer can later
            // install a fresh state with the same user and session.
            ISEDARuntimeContextInitializer contextInitializer = new ISEDARuntimeContextInitializer(InvokeState.getCurrentState());
            
            //notifyObserver here contain or must contain only the EDA envelop
            //If this envelop does not exist we add the Body tag to correctly 
            //generate a pseudo EDA envelop
            eventReceiver.notifyObservers(payloadBytes, eventConverter, false,
                    contextInitializer);
            
            
        } catch (Exception e) {
            excpHandler.handle(e);
        }
    }

    /**
     * Parses the whole payload, so malformed XML throws here and lands in receiveEvent's catch.
     * Returns true only when no EDA-namespace Body exists at any depth.
     */
    private boolean isERF(byte[] payload) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder documentBuilder = getNewDocumentBuilder();
        isERF = false;
        Document doc = documentBuilder.parse(new ByteArrayInputStream(payload));
        Node bodyElement = doc.getElementsByTagNameNS(EdaConstants.EDA_EVENT_NAMESPACE, BODY).item(0);
        if (bodyElement == null) {
            isERF = true;
        }
        return isERF;
    }

    private static byte[] toBytes(String payload) throws UnsupportedEncodingException {
        Matcher m = DECLARED_ENCODING.matcher(payload);
        // Uses the declared charset so the bytes match what the declaration tells the parser.
        // Without an encoding attribute or a declaration, it falls back to UTF-8.
        return payload.getBytes(m.find() ? m.group(1) : "UTF-8");
    }

    private DocumentBuilder getNewDocumentBuilder() throws ParserConfigurationException {
        // Parse the event, which is normally, but not always an eda envelop
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Required so that getElementsByTagNameNS in isERF matches Body by namespace URI.
        dbf.setNamespaceAware(true);
        // Do not resolve external entities from the received payload
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder newDocumentBuilder = dbf.newDocumentBuilder();
        return newDocumentBuilder;
    }

    private String getStringWithoutLineBreak(String string) {
        // Remove all \n and \r from the string
        String result = string.replaceAll("\n", " ").replaceAll("\r", " ");
        return result;
    }

    private String getStringWithoutLineBreak(IData iData) {
        String string = iData.toString();
        return getStringWithoutLineBreak(string);
    }
  
}
