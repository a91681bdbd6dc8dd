/*
 * Rewrites a process action's XML so that a leading Jess defquery is removed from its function and
 * its call names the data model by project path. Only actions of the process action type are
 * changed, and only when the trimmed function starts with START_OF_DEFQUERY and contains
 * END_OF_DEFQUERY once "&amp;" is unescaped. Any other content is returned with its bytes
 * untouched. For a matching action, the text after the defquery becomes the new function. The
 * "private_<name>_query1" reference in the call becomes a quoted ".datamodel" path built from the
 * project name, and the call and function properties are updated to match before the action is
 * serialized back.
 */
package com.zallador.rules.transformation.processor.v8_2_2_0_297;

import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.actions.Implementation;
import com.zallador.rules.actions.Property;
import com.zallador.rules.common.CommonRuleAssetConstants;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.ContentTransformationTask;
import com.zallador.rules.transformation.exception.RuleAssetContentTransformationException;
import com.zallador.rules.transformation.processor.ContentChangeTransformationTaskProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ChangeManualDecisionProcessActionContent extends ContentChangeTransformationTaskProcessor {

    private static final String START_OF_DEFQUERY = "(defquery $$MODULENAME$$::private_";
    /**
     * Contains a literal "&", which is why the function text has "&amp;" replaced before this is
     * searched for.
     */
    private static final String END_OF_DEFQUERY = " (OBJECT ?dataModelObject &:(= (?dataModelObject getParameterName) ?parameter))))";
    /**
     * Although this is regex-escaped, it is used as an appendReplacement string, where "\(" yields
     * a plain "(", so the output begins "(setActionCalledField ".
     */
    private static final String SET_ACTION_CALLED_FIELD_START = "\\(setActionCalledField ";
    private static final String SET_ACTION_CALLED_FIELD_PREFIX = "\\(setActionCalledField \\$\\$MODULENAME\\$\\$::";

    /**
     * Group 1 captures the data model name; for example, "(setActionCalledField
     * $$MODULENAME$$::private_Customer_query1 x)" gives "Customer". Because (.+) is greedy, the
     * capture runs to the last "_query1" on the line.
     */
    private static final String PATTERN_STRING = SET_ACTION_CALLED_FIELD_PREFIX + "private_(.+)_query1";
    private static final Pattern PATTERN = Pattern.compile(PATTERN_STRING);

    public ChangeManualDecisionProcessActionContent(IRuleProjectContentHandler contentHandler,
                                                    ContentTransformationTask contentTransformationTask, String pathToContent,
                                                    String toVersion) {
        super(contentHandler, contentTransformationTask, pathToContent, toVersion);
    }

    @Override
    protected RuleProjectContent executeContentTransformation(RuleProjectContent ruleProjectContent)
            throws RuleAssetContentTransformationException {
        // The stream is only written, and the content only replaced, when the function matches the
        // defquery shape.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {

            byte[] content = ruleProjectContent.getContent();
            Action action = ActionXMLHelper.getInstance().loadActionXML(content);

            String actionType = action.getType();

            if (CommonRuleAssetConstants.ACTION_TYPE_PROCESS_ACTION.equals(actionType)) {

                Implementation implementation = action.getImplementation();

                if (implementation != null) {

                    String function = implementation.getFunction();

                    // trimToEmpty turns a null function into "", so the blank check below also
                    // covers a missing function.
                    function = StringUtils.trimToEmpty(function);

                    if (StringUtils.isNotBlank(function)) {

                        // startsWith checks the trimmed raw text, but the contains check unescapes
                        // "&amp;" first, so the closing text matches whether or not its ampersand
                        // is still escaped.
                        if (function.startsWith(START_OF_DEFQUERY)
                                && StringUtils.contains(StringUtils.replace(function, "&amp;", "&"), END_OF_DEFQUERY)) {

                            String newFunctionString = removeQueryFromFunctionString(function);

                            // The new function is kept even if the call does not match below; in
                            // that case the properties are left unchanged.
                            implementation.setFunction(newFunctionString);

                            String call = implementation.getCall();

                            call = StringUtils.trimToEmpty(call);

                            Matcher matcher = PATTERN.matcher(call);

                            // find searches anywhere in the trimmed call, and only this first
                            // match is rewritten.
                            boolean found = matcher.find();
                            if (found) {
                                String dataModelName = matcher.group(1);

                                String fqDataModelPath = createFullyQualifiedDataModeName(dataModelName);

                                String newCallString = replaceDataModelNameInCallString(matcher, fqDataModelPath);

                                implementation.setCall(newCallString);

                                replaceValuesInProperties(action, newFunctionString, newCallString);
                            }

                            // Serialization happens whenever the function matched, whether or not
                            // the call was rewritten.
                            ActionXMLHelper.getInstance().toXML(action, outputStream);
                            byte[] transformedByteArray = outputStream.toByteArray();
                            ruleProjectContent.setContent(transformedByteArray);
                        }
                    }
                }
            }

        } catch (IOException e) {
            throw new RuleAssetContentTransformationException(e, ruleProjectContent.getPath());
        }

        return ruleProjectContent;
    }

    /**
     * The call should reference the path to the data model, i.e.,
     * $$MODULENAME$$::N1 will be replaced with "\"/TestA/Data Models/Metaphor1.datamodel\""
     *
     * @param dataModelName Data Model name without path
     * @return Fully qualified path to data model
     */
    private String createFullyQualifiedDataModeName(String dataModelName) {

        // The surrounding double quotes are part of the returned value, and the project name comes
        // from the shared content handler.
        String fqDataModelPath = "\"/" + contentHandler.getProjectName() + "/Data Models/" + dataModelName
                               + ".datamodel\"";

        return fqDataModelPath;

    }

    /**
     * Must be called after a successful find. appendReplacement swaps the whole matched span for
     * "(setActionCalledField " plus the path, and appendTail copies the rest. For example,
     * "(setActionCalledField $$MODULENAME$$::private_N1_query1 x)" in project TestA becomes
     * "(setActionCalledField \"/TestA/Data Models/N1.datamodel\" x)".
     */
    private static String replaceDataModelNameInCallString(Matcher matcher, String fqDataModelPath) {

        StringBuffer result = new StringBuffer();
        // quoteReplacement keeps any "$" or "\" in the path literal instead of being read as group
        // references.
        matcher.appendReplacement(result, SET_ACTION_CALLED_FIELD_START + Matcher.quoteReplacement(fqDataModelPath));
        matcher.appendTail(result);

        String newCallString = result.toString();
        return newCallString;
    }

    /**
     * Unescapes "&amp;", then keeps only the trimmed text after the first END_OF_DEFQUERY. For
     * example, "(defquery ...?parameter)))) (doIt)" becomes "(doIt)". The caller has already
     * checked that the end text is present, so indexOf does not return -1 here.
     */
    private static String removeQueryFromFunctionString(String function) {
        function = StringUtils.replace(function, "&amp;", "&");

        int endPosition = StringUtils.indexOf(function, END_OF_DEFQUERY) + END_OF_DEFQUERY.length();

        String newFunctionString = StringUtils.substring(function, endPosition);

        newFunctionString = StringUtils.trimToEmpty(newFunctionString);
        return newFunctionString;
    }

    /**
     * Matches properties by exact name, and every property with either name is overwritten;
     * properties with other names are left alone.
     */
    private static void replaceValuesInProperties(Action action, String functionString, String callString) {
        List<Property> properties = action.getProperties().getProperty();

        for (Property property : properties) {

            String propertyName = property.getPropertyName();

            if ("property.action.call".equals(propertyName)) {

                property.setPropertyValue(callString);
            }

            if ("property.action.function".equals(propertyName)) {

                property.setPropertyValue(functionString);
            }
        }
    }

}
