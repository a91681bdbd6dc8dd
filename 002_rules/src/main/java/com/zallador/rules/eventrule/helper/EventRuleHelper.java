package com.zallador.rules.eventrule.helper;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.export.RulesFolders;
import com.zallador.rules.metaphor.EventExpression;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.EventTypeType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.MetaphorHelper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Derives the names of generated event fact classes from an event rule. Each public method has two
 * overloads: one finds slot models through files under a root and project directory, the other
 * through a content handler. Both build names of the same shape.
 */
public class EventRuleHelper extends MetaphorHelper {

	/**
	 * Return the name of the generated event fact class
	 * 
	 * @param eventRule
	 *            the event rule
	 * @return - the name of the generated event fact class -
	 *         DM[model]__[field name][event type]Event
	 */
	public static String getEventFactClassname(EventRule eventRule, File rootFile, String projectDir) {

		EventExpression eventExpression = eventRule.getEvent();
		EventTypeType eventType = eventExpression.getOperatorType();
		FieldType eventField = getFieldType(eventRule, eventExpression.getFieldId());
		String eventFieldName = eventField.getName();
		// The default model is the model of the parameter bound to the field's IO key. It is
		// replaced below when an escaped slot name is found.
		String eventModelFullClassName = getParameter(eventRule, eventField.getIoKey()).getModel();
		FieldType descriptor = getFieldType(eventRule, eventExpression.getFieldId());

		if (descriptor != null) {
			String escapedFieldName = getEscapedFieldName(descriptor, rootFile, projectDir);
			if (escapedFieldName != null) {
				eventFieldName = escapedFieldName;
				// The escaped name belongs to the descriptor's inner model, so the name and the
				// model are switched together. The parameter model is never paired with an escaped
				// name.
				eventModelFullClassName = descriptor.getInnerModel();
			}
		}
		return getEventFactClassname(eventModelFullClassName, eventFieldName, eventType);
	}

	/**
	 * Return the name of the generated event fact class
	 * 
	 * @param eventRule
	 *            the event rule
	 * @return - the name of the generated event fact class -
	 *         DM[model]__[field name][event type]Event
	 */
	public static String getEventFactClassname(EventRule eventRule, IRuleProjectContentHandler contentProvider) {

		EventExpression eventExpression = eventRule.getEvent();
		EventTypeType eventType = eventExpression.getOperatorType();
		FieldType eventField = getFieldType(eventRule, eventExpression.getFieldId());
		String eventFieldName = eventField.getName();
		String eventModelFullClassName = getParameter(eventRule, eventField.getIoKey()).getModel();
		FieldType descriptor = getFieldType(eventRule, eventExpression.getFieldId());

		if (descriptor != null) {
			String escapedFieldName = getEscapedFieldName(descriptor, contentProvider);
			if (escapedFieldName != null) {
				eventFieldName = escapedFieldName;
				eventModelFullClassName = descriptor.getInnerModel();
			}
		}
		return getEventFactClassname(eventModelFullClassName, eventFieldName, eventType);
	}

	/**
	 * From a field descriptor find an escaped form of its field path.
	 */
	private static String getEscapedFieldName(FieldType descriptor, File rootFile, String projectDir) {
		String eventFieldName = null;
		SlotModel slotModel;
		try {
			slotModel = getSlotModel(descriptor, rootFile, projectDir);
			eventFieldName = slotModel.getSlotName();
			// The slot name is turned into its class-name form, which also depends on the original
			// field position.
			eventFieldName = DataModelHelperUtils.getSlotNameForClass(slotModel.getSlotName(),
					slotModel.getOriginalFieldPosition());
		} catch (Exception e) {
			// Any failure during the lookup is rethrown unchecked, so callers declare no checked
			// exceptions.
			throw new RuntimeException(e);
		}
		return eventFieldName;
	}

	/**
	 * From a field descriptor find an escaped form of its field path. Returns null if
	 * no slot model is found.
	 */
	private static String getEscapedFieldName(FieldType descriptor, IRuleProjectContentHandler contentProvider) {
		String eventFieldName = null;
		SlotModel slotModel;
		try {
			slotModel = getSlotModel(descriptor, contentProvider);
			// With no slot model, null is returned, and the caller keeps the raw field name and
			// the parameter model.
			if (slotModel != null) {
				eventFieldName = slotModel.getSlotName();
				eventFieldName = DataModelHelperUtils.getSlotNameForClass(slotModel.getSlotName(),
						slotModel.getOriginalFieldPosition());
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return eventFieldName;
	}

	/**
	 * Simple helper function to synthesize event fact class name
	 * 
	 * @param eventModel
	 *            - path of the data model
	 * @param eventFieldName
	 *            - name of the field
	 * @param eventType
	 *            - event type
	 * @return event fact class name
	 */
	protected static String getEventFactClassname(String eventModel, String eventFieldName, EventTypeType eventType) {
		StringBuffer sb = createClassNameFragment(eventModel, eventFieldName, eventType);
		sb.append("Event");
		return sb.toString();
	}

	/**
	 * Create the first part of the classname, with non-java characters removed
	 * and dots in the field name replaced by "__".
	 */
	private static StringBuffer createClassNameFragment(String eventModel, String eventFieldName,
			EventTypeType eventType) {
		// Example: "/proj/Customer.datamodel" becomes "proj.Customer" before the last part is
		// taken. The suffix contains no slash, so it is still intact after the replace.
		eventModel = StringUtils.removeStart(eventModel, "/");
		eventModel = StringUtils.replace(eventModel, "/", ".");
		eventModel = StringUtils.removeEnd(eventModel, ".datamodel");
		String modelClassName = DataModelHelperUtils.cleanNameForJava(getLastPart(eventModel));
		StringBuffer sb = new StringBuffer();
		sb.append("DM");
		sb.append(modelClassName);
		sb.append("__");
		// replaceAll takes a regex, so the dot is escaped. For example, "address.city" becomes
		// "address__city". The event type value follows, and the caller appends "Event".
		sb.append(eventFieldName.replaceAll("\\.", "__"));
		sb.append(eventType.value());
		return sb;
	}

	/**
	 * Return the full name of the generated event fact class
	 * 
	 * @param eventRule
	 *            the event rule
	 * @return - full qualified name of the the generated event fact class,
	 *         in the package of the project's event rules
	 */

	public static String getEventFactClassnameWithPackage(EventRule eventRule, String projectName, File rootFile,
			String projectDir) {
		// The package comes from the project name plus the event rule folder, and the class name
		// is joined to it with a dot.
		String eventFactPackage = DataModelHelperUtils.getPackageNameForPath(new String[] { projectName, RulesFolders.EVENT_RULE_FOLDER });
		String eventFactClassname = getEventFactClassname(eventRule, rootFile, projectDir);
		return eventFactPackage + "." + eventFactClassname;
	}

	/**
	 * Return the full name of the generated event fact class
	 * 
	 * @param eventRule
	 *            the event rule
	 * @return - full qualified name of the the generated event fact class,
	 *         in the package of the project's event rules
	 */

	public static String getEventFactClassnameWithPackage(EventRule eventRule, String projectName,
			IRuleProjectContentHandler contentProvider) {
		String eventFactPackage = DataModelHelperUtils.getPackageNameForPath(new String[] { projectName, RulesFolders.EVENT_RULE_FOLDER });
		String eventFactClassname = getEventFactClassname(eventRule, contentProvider);
		return eventFactPackage + "." + eventFactClassname;
	}

}
