package com.zallador.rules.actions;

import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.utils.BaseXMLHelper;
import com.wm.data.IData;
import com.wm.util.coder.IDataXMLCoder;

import java.io.IOException;

/**
 * XML helper bound to this package. BaseXMLHelper loads untyped objects from it.
 */
public class ActionXMLHelper extends BaseXMLHelper {

    /**
     * The target package that is the base for the Java namespace generation
     */
    private final static String TARGET_PACKAGE = "com.zallador.rules.actions"; //$NON-NLS-1$
    private static ActionXMLHelper instance;
    public static final String PROPERTY_IS_SERVICE_NAMESPACE = "ISServiceNamespace";
    public static final String PROPERTY_IS_SERVICE_NAME = "ISServiceName";

    /**
     * Constructor for the ActionsXMLHelper class.
     * 
     * @param pckg
     *            The Java package where serialization classes are located.
     */
    private ActionXMLHelper(String pckg) {
        super(pckg);
    }

    /**
     * Get the single instance of this class
     * 
     * @return The ActionXMLHelper
     */
    public static ActionXMLHelper getInstance() {
        // Created on the first call. Later calls return the same helper.
        if (instance == null) {
            instance = new ActionXMLHelper(TARGET_PACKAGE);
        }
        return instance;
    }

    /**
     * Load an Action from the given byte array
     * 
     * @param content
     *            a byte array, containing an action (xml)
     * @return
     * @throws RuleXMLException
     */
    public Action loadActionXML(byte[] content) throws RuleXMLException {
        // The cast assumes the root element is <action>. Any other root throws ClassCastException.
        return (Action) loadUntypedXML(content);
    }

    /**
     * Load an action from the given file
     * 
     * @param filename
     * @return
     * @throws RuleXMLException
     */
    public Action loadActionXML(String filename) throws RuleXMLException {
    return (Action) loadUntypedXML(filename);
    }

    /**
     * Copy nsrecord in action.input structure from the given IData
     * 
     * @param action
     * @param idata
     */
    public static void setInputFromIData(Action action, IData idata) {
        // With a null argument, or when encoding fails, the action is left unchanged.
        if(action == null || idata == null) {
            return;
        }
        String str = stringFromIData(idata);
        if (str != null) {
            // Throws NullPointerException if the action has no Input.
            action.getInput().setNsrecord(str);
        }
    }

    /**
     * Gets the input defaults from the given action. According to the schema,
     * these values are stored in a IData xml format used in action.coder. This
     * method returns the value as an IData.
     * 
     * @param action
     *            The action object
     * @return Input defaults as IData or <code>null</code> if no defaults set
     */
    public static IData getInputDefaultsAsIData(Action action) {
        if (action == null) {
            return null;
        }
        String idataString = action.getInputDefaults();
        if (idataString == null) {
            return null;
        }
        // A decoding failure also returns null, so callers cannot tell it from "no defaults".
        return idataFromString(idataString);
    }

    /**
     * Copy inputDefaults from the given IData to the given action
     * 
     * @param action
     * @param idata
     */
    public static void setInputDefaultsFromIData(Action action, IData idata) {
        if(action == null || idata == null) {
            return;
        }
        String str = stringFromIData(idata);
        if (str != null) {
            action.setInputDefaults(str);
        }
    }

    /**
     * Copy nsrecord in action.output structure from the given IData
     * 
     * @param action
     * @param idata
     */
    public static void setOutputFromIData(Action action, IData idata) {
        if(action == null || idata == null) {
            return;
        }
        String str = stringFromIData(idata);
        if (str != null) {
            // Throws NullPointerException if the action has no Output.
            action.getOutput().setNsrecord(str);
        }
    }

    /**
     * Convert the given IData to String
     * 
     * @param idata
     * @return
     */
    public static String stringFromIData(IData idata) {
        try {
            IDataXMLCoder coder = new IDataXMLCoder("UTF-8"); //$NON-NLS-1$
            // Without the header the result is bare IData XML. The same UTF-8 charset is used for
            // encoding and for building the string.
            coder.setUseXMLHeader(false);
            byte[] bytes = coder.encodeToBytes(idata);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // The IOException is printed and null is returned. The setters above treat null as
            // nothing to store.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convert the given String into an IData
     * 
     * @param str
     * @return
     */
    private static IData idataFromString(String str) {
        try {
            byte[] bytes = str.getBytes("UTF-8"); //$NON-NLS-1$
            // The inverse of stringFromIData, using the same charset.
            return new IDataXMLCoder("UTF-8").decodeFromBytes(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
