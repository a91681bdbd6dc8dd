package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for assetType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="assetType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="decisionTable"/>
 *     &lt;enumeration value="decisionTableJessML"/>
 *     &lt;enumeration value="eventRule"/>
 *     &lt;enumeration value="eventRuleJessML"/>
 *     &lt;enumeration value="eventRuleJavaSource"/>
 *     &lt;enumeration value="eventRuleClass"/>
 *     &lt;enumeration value="decisionTree"/>
 *     &lt;enumeration value="decisionTreeJessML"/>
 *     &lt;enumeration value="dataModel"/>
 *     &lt;enumeration value="dataModelJavaSource"/>
 *     &lt;enumeration value="dataModelClass"/>
 *     &lt;enumeration value="actionDataModel"/>
 *     &lt;enumeration value="actionDataModelJavaSource"/>
 *     &lt;enumeration value="actionDataModelClass"/>
 *     &lt;enumeration value="action"/>
 *     &lt;enumeration value="projectVersion"/>
 *     &lt;enumeration value="folder"/>
 *     &lt;enumeration value="rulesCategory"/>
 *     &lt;enumeration value="misc"/>
 *     &lt;enumeration value="lock"/>
 *     &lt;enumeration value="ruleSet"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "assetType")
@XmlEnum
public enum AssetType {

    /**
     * Decision table.
     * 
     */
    @XmlEnumValue("decisionTable")
    DECISION_TABLE("decisionTable"),
    /**
     * Decision table JESS ML
     * 
     */
    @XmlEnumValue("decisionTableJessML")
    DECISION_TABLE_JESS_ML("decisionTableJessML"),
    /**
     * Event rule.
     * 
     */
    @XmlEnumValue("eventRule")
    EVENT_RULE("eventRule"),
    /**
     * Event rule JESS ML.
     * 
     */
    @XmlEnumValue("eventRuleJessML")
    EVENT_RULE_JESS_ML("eventRuleJessML"),
    /**
     * Event rule java source.
     * 
     */
    @XmlEnumValue("eventRuleJavaSource")
    EVENT_RULE_JAVA_SOURCE("eventRuleJavaSource"),
    /**
     * Event rule Java class.
     * 
     */
    @XmlEnumValue("eventRuleClass")
    EVENT_RULE_CLASS("eventRuleClass"),
    /**
     * Decision tree.
     * 
     */
    @XmlEnumValue("decisionTree")
    DECISION_TREE("decisionTree"),
    /**
     * Decision tree JESS ML.
     * 
     */
    @XmlEnumValue("decisionTreeJessML")
    DECISION_TREE_JESS_ML("decisionTreeJessML"),
    /**
     * Data model.
     * 
     */
    @XmlEnumValue("dataModel")
    DATA_MODEL("dataModel"),
    /**
     * Data model java source.
     * 
     */
    @XmlEnumValue("dataModelJavaSource")
    DATA_MODEL_JAVA_SOURCE("dataModelJavaSource"),
    /**
     * Data model java class.
     * 
     */
    @XmlEnumValue("dataModelClass")
    DATA_MODEL_CLASS("dataModelClass"),
    /**
     * Action data model.
     * 
     */
    @XmlEnumValue("actionDataModel")
    ACTION_DATA_MODEL("actionDataModel"),
    /**
     * Action data model java source.
     * 
     */
    @XmlEnumValue("actionDataModelJavaSource")
    ACTION_DATA_MODEL_JAVA_SOURCE("actionDataModelJavaSource"),
    /**
     * Action data model java class.
     * 
     */
    @XmlEnumValue("actionDataModelClass")
    ACTION_DATA_MODEL_CLASS("actionDataModelClass"),
    /**
     * Actions.
     * 
     */
    @XmlEnumValue("action")
    ACTION("action"),
    /**
     * Project version.
     * 
     */
    @XmlEnumValue("projectVersion")
    PROJECT_VERSION("projectVersion"),
    /**
     * Any folder within the rule project.
     * 
     */
    @XmlEnumValue("folder")
    FOLDER("folder"),
    /**
     * Rule categories
     * 
     */
    @XmlEnumValue("rulesCategory")
    RULES_CATEGORY("rulesCategory"),
    /**
     * Miscellaneous assets.
     * 
     */
    @XmlEnumValue("misc")
    MISC("misc"),
    /**
     * Lock.
     * 
     */
    @XmlEnumValue("lock")
    LOCK("lock"),
    /**
     * Rule set.
     * 
     */
    @XmlEnumValue("ruleSet")
    RULE_SET("ruleSet");
    private final String value;

    AssetType(String v) {
        value = v;
    }

    /**
     * Returns the schema string, not the constant name, e.g. DATA_MODEL_CLASS gives
     * "dataModelClass".
     */
    public String value() {
        return value;
    }

    /**
     * Gets AssetType from string value.
     * 
     * @param v
     *            the value
     * @return the AssetType
     */
    public static AssetType fromValue(String v) {
        // Linear scan over all constants. Matching is exact and case-sensitive, so "DataModel"
        // finds nothing.
        for (AssetType c : AssetType.values()) {
            // Calls equals on the constant's value with v as the argument, so a null argument does
            // not fail here; null simply matches no constant.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown or null input fails here with the rejected text as the message, rather than
        // returning null.
        throw new IllegalArgumentException(v);
    }

}
