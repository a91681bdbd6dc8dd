/*
 * Read-only holder for one parameter reference, with a name, slot keys, IO key, inner model name
 * and integer data type. All of these are set once in the constructor and exposed only through
 * getters. The complex flag is derived from the slot keys rather than passed in.
 */
package com.zallador.rules.metaphor;

public class ParameterReferenceInfo {
    private String name;
    private String slotKeys;
    private String ioKey;
    private String innerModel;
    private boolean isComplex;
    private int dataType;

    public ParameterReferenceInfo(String name, String slotKeys, String ioKey, String innerModel, int dataType) {
        this.name = name;
        this.slotKeys = slotKeys;
        this.ioKey = ioKey;
        this.innerModel = innerModel;
        // True when slotKeys contains the fixed marker sequence; slotKeys must not be null, or
        // construction fails with NullPointerException.
        this.isComplex = slotKeys.contains("{\u20ac\u00a9SAG$}");
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public String getSlotKeys() {
        return slotKeys;
    }

    public String getIoKey() {
        return ioKey;
    }

    public String getInnerModel() {
        return innerModel;
    }

    public boolean isComplex() {
        return isComplex;
    }

    public int getDataType() {
        return dataType;
    }
}
