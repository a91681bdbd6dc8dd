/*
 * Loads action definitions and turns their input and output data models into NSRecord signatures,
 * keeping parsed actions and records in three static maps keyed by action path. getAction parses
 * an action file once and reuses it; getInputNSRecord and getOutputNSRecord convert the data model
 * the action names, and getActionSignature pairs them. The output data type is found by walking
 * the action's return path into the output record. Only refreshActionCache removes entries, so it
 * must be called after an action or its data models change.
 */
package com.zallador.rules.actions;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataModelMarshallingUtil;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.NSRecordConverter;
import com.zallador.rules.datamodel.VoidDataTypeModel;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.RuleXMLException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSSignature;
import com.wm.util.coder.IDataXMLCoder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActionUtils implements IActionConstants {

    private ActionUtils() {}

    /**
     * Parsed actions keyed by genActionKey(actionPath); filled by getAction and cleared per key by
     * refreshActionCache.
     */
    private static Map<String, Action> actions = new HashMap<String, Action>();
    /**
     * Input records stored by getInputNSRecord, which overwrites the entry on each call instead of
     * reusing it.
     */
    private static Map<String, NSRecord> inputSignatures = new HashMap<String, NSRecord>();
    /**
     * Output records keyed by action path; both getOutputDataTypeModel variants and
     * getOutputNSRecord check it before converting, so a cached record wins until
     * refreshActionCache removes it.
     */
    private static Map<String, NSRecord> outputSignatures = new HashMap<String, NSRecord>();
    private static IDataXMLCoder coder = null;

    /*
     * Initialization-on-demand holder
     */
    private static class LazyDataXmlCoderHolder {
        public static final IDataXMLCoder INSTANCE = new IDataXMLCoder();
    }

    /**
     * Takes the coder from the holder class, whose instance the JVM creates once on first access;
     * the field then keeps that same instance.
     */
    public static IDataXMLCoder getIDataXMLCoder() {
        // Init the coder if not already done
        if (coder == null) {
            coder = LazyDataXmlCoderHolder.INSTANCE;
        }
        return coder;
    }

    public static String getActionPath(String projectName, String actionName) {
        // For project "Proj" and action "Send" this gives "Proj/Actions/Send.action".
        return String.format("%s/%s/%s%s", projectName, "Actions", actionName, ".action"); //$NON-NLS-1$
    }

    public static String getActionDataModelPrefix(String actionName) {
        // The literal {sAg} closes the prefix; containsActionDataModelPrefix tests for it together
        // with ACTION_DM_PREFIX.
        return ACTION_DM_PREFIX + actionName + "{sAg}"; //$NON-NLS-1$
    }

    public static String getActionDataModelInputFileName(String actionName) {
        // The name is the prefix, then the input token, then ".actiondatamodel"; the output
        // variant below differs only in the token.
        return getActionDataModelPrefix(actionName) + ACTION_DM_INPUT_TOKEN + ACTION_EXTENSION;
    }

    public static String getActionDataModelOutputFileName(String actionName) {
        return getActionDataModelPrefix(actionName) + ACTION_DM_OUTPUT_TOKEN + ACTION_EXTENSION;
    }

    public static boolean containsActionDataModelPrefix(String path) {
        // Both parts only need to appear somewhere in the path, in any order and not necessarily
        // next to each other.
        return (path.indexOf(ACTION_DM_PREFIX) > -1 && path.indexOf("{sAg}") > -1); //$NON-NLS-1$
    }

    /**
     * True when the path holds the prefix that older projects gave their action data models.
     */
    public static boolean containsOldActionDataModelPrefix(String path) {
        return path.indexOf(ACTION_DM_OLD_PREFIX) > -1;
    }

    /**
     * Get the output data model of the given action.
     * 
     * @param actionPath
     * @param rootDir
     * @param physProjDir
     * @return
     * @throws RuleXMLException
     */
    public static DataTypeModel getOutputDataTypeModel(String actionPath, String rootDir, String physProjDir,
            String deftemplatePath) throws RuleXMLException {
        // Reuses the cached action when present, otherwise parses the file and caches it.
        Action action = ActionUtils.getAction(actionPath, rootDir);
        return getOutputDataTypeModel(action, rootDir, physProjDir, actionPath, deftemplatePath);
    }

    public static DataTypeModel getOutputDataTypeModel(RuleProjectContent actionContent,
            IRuleProjectContentHandler handler, String actionPath) throws RuleProjectContentRetrievalException {
        // This variant works on in-memory project content: the action is parsed anew on every call
        // and never taken from or stored in the actions map.
        Action action = ActionXMLHelper.getInstance().loadActionXML(actionContent.getContent());
        NSRecord outputSig = null;
        Output out = action.getOutput();
        if (out != null) {
            String dataModelPath = out.getDatamodel();
            if (dataModelPath != null) {
                outputSig = outputSignatures.get(actionPath);
                if (outputSig == null) {
                    String recName = ACTION_DM_OUTPUT_TOKEN;
                    try {
                        // The data model is fetched through the handler by its path and converted
                        // with the handler rather than read from rootDir.
                        byte[] dataModelContent = handler.getDataModelContentByName(dataModelPath);
                        InputStream inputStream = new ByteArrayInputStream(dataModelContent);
                        DeftemplateModel deftemplateModel = DataModelMarshallingUtil.getInstance()
                                .getDeftemplateModelForInputStream(inputStream);
                        if (deftemplateModel != null) {
                            outputSig = NSRecordConverter.createNSRecordForDataModel(deftemplateModel, handler, recName);
                        }
                    } catch (Exception e) {
                        // Any failure in fetching, parsing or converting is wrapped, so callers
                        // deal with a single exception type.
                        throw new RuleProjectContentRetrievalException(e);
                    }

                    // Save the output signature in cache
                    if (outputSig != null) {
                        // A null record is not stored, so the next call tries the conversion
                        // again.
                        outputSignatures.put(actionPath, outputSig);
                    }
                }
            }
        }

        if (outputSig != null) {
            String returnPath = action.getReturn();
            // If the return path matches no field, or there is no output record, a
            // VoidDataTypeModel is returned.
            NSField outputField = NSRecordWmPathProcessor.getByPathName(outputSig, returnPath);
            if (outputField != null) {
                return DataTypeModel.getDataTypeModelForNSField(outputField);
            }
        }
        return new VoidDataTypeModel();
    }

    /**
     * Get the output data model of the given action.
     * 
     * @param actionModel
     * @param rootDir
     * @param physProjDir
     * @return
     */
    public static DataTypeModel getOutputDataTypeModel(Action actionModel, String rootDir, String physProjDir,
            String actionPath, String deftemplatePath) {
        // File-based variant that also fills in the deftemplate name and path when the returned
        // field is a deftemplate.
        NSRecord nsRecord = getOutputNSRecord(actionModel, rootDir, physProjDir, actionPath);
        if (nsRecord != null) {
            String returnPath = actionModel.getReturn();
            NSField outputField = NSRecordWmPathProcessor.getByPathName(nsRecord, returnPath);
            if (outputField != null) {
                DataTypeModel dataTypeModel = DataTypeModel.getDataTypeModelForNSField(outputField);
                if (dataTypeModel.getDataType() == IDataModelConstants.DEFTEMPLATE_TYPE) {
                    String returnName = actionModel.getReturn();
                    String deftemplateName = returnName;
                    // The name is what follows the last '}', minus a trailing "Output": for return
                    // "a{x}SendOutput" that is "Send", giving "Send.datamodel"; with no '}' the
                    // whole return path is used.
                    int lastSep = returnName.lastIndexOf("}"); //$NON-NLS-1$
                    if (lastSep > -1) {
                        deftemplateName = returnName.substring(lastSep + 1);
                    }
                    if (deftemplateName.endsWith("Output")) { //$NON-NLS-1$
                        int sOut = deftemplateName.lastIndexOf("Output"); //$NON-NLS-1$
                        deftemplateName = deftemplateName.substring(0, sOut);
                    }
                    // We know it has to be DeftemplateDataTypeModel
                    deftemplateName = deftemplateName + ".datamodel";
                    ((DeftemplateDataTypeModel) dataTypeModel).setDeftemplateName(deftemplateName);
                    ((DeftemplateDataTypeModel) dataTypeModel).setDeftemplatePath(deftemplatePath);
                }
                return dataTypeModel;
            }
        }
        return new VoidDataTypeModel();
    }

    /**
     * Returns the deserialized action (or the cached one)
     * 
     * @param actionPath
     *            The path to the action within the Rules project
     * @param rootDir
     *            The root directory the action path is relative to
     * @return
     */
    public static Action getAction(String actionPath, String rootDir) {
        // The key is the path itself, so the same action reached through two different path
        // spellings is cached twice.
        String key = genActionKey(actionPath);
        Action action = actions.get(key);
        if (action == null) {
            // rootDir and actionPath are joined without a separator, so one of them must supply
            // it, e.g. "/ws/" + "Proj/Actions/Send.action".
            action = ActionXMLHelper.getInstance().loadActionXML(rootDir + actionPath);
            // Stored right after loading; later file changes are seen only after
            // refreshActionCache.
            actions.put(key, action);
        }
        return action;
    }

    /**
     * Generate the NSSignature for the given action
     * 
     * @param rootDir
     * @param physProjDir
     * @param actionPath
     * @return
     * @throws RuleXMLException
     */
    public static NSSignature getActionSignature(String rootDir, String physProjDir, String actionPath)
            throws RuleXMLException {
        Action action = getAction(actionPath, rootDir);
        return getActionSignature(action, rootDir, physProjDir, actionPath);
    }

    public static NSSignature getActionSignature(Action actionModel, String rootDir, String physProjDir,
            String actionPath) {
        NSRecord inRec = getInputNSRecord(actionModel, rootDir, physProjDir, actionPath);
        NSRecord outRec = getOutputNSRecord(actionModel, rootDir, physProjDir, actionPath);
        // Either record may be null when the action lacks a data model on that side; the signature
        // is built regardless.
        return new NSSignature(inRec, outRec);
    }

    public static NSRecord getInputNSRecord(Action actionModel, String rootDir, String physProjDir, String actionPath) {
        Input in = actionModel.getInput();
        if (in != null) {
            String dataModelPath = in.getDatamodel();
            if (dataModelPath != null) {
                // Unlike the output record, the input record is rebuilt from its data model on
                // every call.
                NSRecord inputSig = getNSRecordForDataModel(rootDir, physProjDir, dataModelPath, true);
                inputSignatures.put(genActionKey(actionPath), inputSig);
                return inputSig;
            }
        }
        return null;
    }

    public static NSRecord getOutputNSRecord(Action actionModel, String rootDir, String physProjDir, String actionPath) {
        Output out = actionModel.getOutput();
        if (out != null) {
            String dataModelPath = out.getDatamodel();
            if (dataModelPath != null) {
                String key = genActionKey(actionPath);
                NSRecord outputSig = outputSignatures.get(key);
                if (outputSig == null) {
                    // A failed conversion gives null; storing null leaves the next get returning
                    // null, so the conversion is retried next time.
                    outputSig = getNSRecordForDataModel(rootDir, physProjDir, dataModelPath, false);
                    outputSignatures.put(key, outputSig);
                }
                return outputSig;
            }
        }
        return null;
    }

    private static String genActionKey(String actionPath) {
    // Identity mapping shared by all three maps; the RuleProjectContent variant of
    // getOutputDataTypeModel uses actionPath directly, so a change here must keep both in step.
    return actionPath;
    }

    /**
     * Refresh the cache status for the given action
     * 
     * @param actionPath
     *            The path to action (starting from the Rules project)
     */
    public static void refreshActionCache(String actionPath) {
        // Drops the action and both records so the next lookup reloads from disk; keys not present
        // are skipped.
        String key = genActionKey(actionPath);
        if (inputSignatures.containsKey(key)) {
            inputSignatures.remove(key);
        }
        if (outputSignatures.containsKey(key)) {
            outputSignatures.remove(key);
        }
        if (actions.containsKey(key)) {
            actions.remove(key);
        }
    }

    /**
     * Convert the given data model to NSRecord
     * 
     * @param rootDir
     * @param physProjDir
     * @param dataModelPath
     * @param isInput
     * @return
     */
    private static NSRecord getNSRecordForDataModel(String rootDir, String physProjDir, String dataModelPath,
            boolean isInput) {
        // The root record is named after the input or output token, matching the side being
        // converted.
        String recName = ACTION_DM_INPUT_TOKEN;
        if (!isInput) {
            recName = ACTION_DM_OUTPUT_TOKEN;
        }
        try {
            DeftemplateModel deftemplateModel = DataModelHelperUtils.getDataModel(rootDir, dataModelPath);
            if (deftemplateModel == null) {
                return null;
            }
            return NSRecordConverter.createNSRecordForDataModel(deftemplateModel, rootDir, physProjDir, recName);
        } catch (Exception e) {
            // Errors are printed and turned into null, so callers treat a broken data model like a
            // missing one.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isRunOnce(Action actionModel) {
        if (actionModel == null) {
            return false;
        }
        Properties properites = actionModel.getProperties();
        if (properites == null) {
            return false;
        }
        List<Property> propertyList = properites.getProperty();
        if (propertyList != null && !propertyList.isEmpty()) {
            for (Property property : propertyList) {
                // Only the first property with the run-once key counts; Boolean.parseBoolean
                // returns true only for "true" in any case, so any other value, null included,
                // gives false.
                if (property.getPropertyName().equals(KEY_ACTION_RUN_ONCE)) {
                    return Boolean.parseBoolean(property.getPropertyValue());
                }

            }
        } else {
            return false;
        }
        return false;
    }
}
