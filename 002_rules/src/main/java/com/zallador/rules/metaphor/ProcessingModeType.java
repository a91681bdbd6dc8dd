/*
 * Maps the processingModeType schema enumeration onto three constants, each holding its camel-case
 * XML text, and converts both ways through value() and fromValue.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "processingModeType")
@XmlEnum
public enum ProcessingModeType {

    @XmlEnumValue("sequentialProcessingAllFired")
    SEQUENTIAL_PROCESSING_ALL_FIRED("sequentialProcessingAllFired"),
    @XmlEnumValue("sequentialProcessingFirstFired")
    SEQUENTIAL_PROCESSING_FIRST_FIRED("sequentialProcessingFirstFired"),
    @XmlEnumValue("inferentialProcessing")
    INFERENTIAL_PROCESSING("inferentialProcessing");
    private final String value;

    ProcessingModeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant and compares its XML text exactly, so case matters. For example,
     * "inferentialProcessing" yields INFERENTIAL_PROCESSING, while "InferentialProcessing" or null
     * falls through to IllegalArgumentException.
     */
    public static ProcessingModeType fromValue(String v) {
        for (ProcessingModeType c : ProcessingModeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
