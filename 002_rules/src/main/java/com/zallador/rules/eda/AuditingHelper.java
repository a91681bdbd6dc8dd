package com.zallador.rules.eda;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;
import com.zallador.event.routing.CreateOption;
import com.zallador.event.routing.Event;
import com.zallador.event.routing.EventRouting;
import com.zallador.event.routing.EventRoutingException;
import com.zallador.event.routing.Header;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;

/*
 * Helper class for creating a routing event. This 
 * class will wrap the payload inside an XML event.
 */
public class AuditingHelper {

	/*
	 * Create a routing event with the given payload and routing interface
	 */
	public static Event createEvent(BaseEventType event, EventRouting routing) throws DatatypeConfigurationException,
			EventRoutingException {
		Header header = createHeader(event, routing);
		// An empty option array creates the event with no extra options.
		return routing.createXmlEvent(header, event, new CreateOption[0]);
	}

	/*
	 * Returns event type as String, based on class
	 */
	private static String getEventType(BaseEventType event) {
		// Every "Type" in the simple class name is removed, so ProjectDeployedType becomes
		// "{namespace}ProjectDeployed" in QName string form.
		return getQName(event.getClass().getSimpleName().replace("Type", "")).toString();
	}

	/*
	 * Creates a QName from the given string and the auditing 2.0 namespace
	 */
	private static QName getQName(String eventName) {
		return new QName(AuditingEventConstants.EVENT_NAMESPACE, eventName);
	}

	/*
	 * Returns a String representation of date, used as format for the event start header property.
	 */
	private static String dateToString(Date date) throws DatatypeConfigurationException {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(date.getTime());
		// normalize converts the time to UTC before writing it in XML dateTime format.
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(gc).normalize().toXMLFormat();
	}

	/*
	 * Creates a header for the event.
	 */
	private static Header createHeader(BaseEventType event, EventRouting routing)
			throws DatatypeConfigurationException {

		Header header = routing.createEventHeader();
		
		String eventType = getEventType(event);
		Map<String, Object> headerProps = new HashMap<String, Object>();

		headerProps.put("$Event$Start", dateToString(new Date()));
		headerProps.put("$Event$Type", eventType);
		headerProps.put("$Event$Kind", "Event");
		// The event id is set to the same value as the event type.
		headerProps.put("$Event$EventID", eventType);
	
		header.setAllProperties(headerProps);

		return header;
	}
}
