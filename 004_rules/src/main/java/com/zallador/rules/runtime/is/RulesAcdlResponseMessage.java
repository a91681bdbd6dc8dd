package com.zallador.rules.runtime.is;

import com.zallador.rules.utils.log.NoLogTesting;
import com.talrero.deployer.common.acdl.AcdlReportMessage;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * {@link AcdlReportMessage} for rule project assets.
 * 
 */
@NoLogTesting
public class RulesAcdlResponseMessage extends AcdlReportMessage {

    private static final long serialVersionUID = 5256787908038903589L;

    /**
     * Asset type sent with every project-scoped message.
     */
    private static final String assetType = "ruleproject";

    /**
     * @param type The type of the report message.
     * @param message The message.
     */
    public RulesAcdlResponseMessage(MessageType type, String message) {
        super(type, message);
    }

    /**
     * @param type The type of the report message.
     * @param message The message.
     * @param rule The exception stemming from a failed ACDL operation.
     */
    public RulesAcdlResponseMessage(MessageType type, String message, Exception rule) {
        super(type, message, rule);
    }

    /**
     * @param type The type of the report message.
     * @param message The message.
     * @param projectName The name of the project (ruleproject asset).
     * @param rule The exception stemming from a failed ACDL operation.
     */
    public RulesAcdlResponseMessage(MessageType type, String message, String projectName, Exception rule) {
        // The project name and the asset type each fill two argument positions of the superclass
        // constructor.
        super(type, message, projectName, assetType, projectName, assetType, rule);
    }

    /**
     * @param type The type of the report message.
     * @param message The message.
     * @param projectName The name of the project (ruleproject asset).
     */
    public RulesAcdlResponseMessage(MessageType type, String message, String projectName) {
        // Delegates with a null exception, so project-scoped messages without a failure still
        // carry the name and asset type.
        this(type, message, projectName, null);
    }

    @Override
    public String toString() {
        // Reflection lists this object's fields in short-prefix style.
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
