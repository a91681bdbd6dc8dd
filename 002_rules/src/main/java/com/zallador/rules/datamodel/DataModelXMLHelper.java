/*
 * Loads action data models stored as project content and parses them through a lazily created
 * helper bound to the datamodel package. The two public loaders differ only in the input or output
 * token they pass to loadActionDataModel. That method builds the content name, fetches the bytes
 * from the given content handler and casts the parsed result to DeftemplateModel. When the handler
 * returns no bytes, the caller gets Optional.empty rather than an exception.
 */
package com.zallador.rules.datamodel;

import com.zallador.rules.actions.ActionUtils;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.utils.BaseXMLHelper;

import java.util.Optional;

public class DataModelXMLHelper extends BaseXMLHelper{

    private static final String TARGET_PACKAGE = "com.zallador.rules.datamodel";

    private static DataModelXMLHelper instance;	
    
    public DataModelXMLHelper(String pckg) {
        super(pckg);  
    	
    }
	
    /**
     * Created on first call; later calls return that same helper.
     */
    public static DataModelXMLHelper getInstance() {
        if (instance==null){
            instance = new DataModelXMLHelper(TARGET_PACKAGE);
        }
        return instance;
    }
    
    public static Optional<DeftemplateModel> loadActionInputDataModel(String name, IRuleProjectContentHandler contentHandler) throws RuleXMLException, RuleProjectContentRetrievalException {
    	return loadActionDataModel(name, contentHandler, ActionUtils.ACTION_DM_INPUT_TOKEN);
    }

    public static Optional<DeftemplateModel> loadActionOutputDataModel(String name, IRuleProjectContentHandler contentHandler) throws RuleXMLException, RuleProjectContentRetrievalException {
    	return loadActionDataModel(name, contentHandler, ActionUtils.ACTION_DM_OUTPUT_TOKEN);
    }
    
    private static Optional<DeftemplateModel> loadActionDataModel(String name, IRuleProjectContentHandler contentHandler, String inOut) throws RuleXMLException, RuleProjectContentRetrievalException {
        // For name "x" the requested path is "Data Models/" + ACTION_DM_PREFIX + "x{sAg}" + token
        // + ".actiondatamodel"; the name is inserted unchanged.
        byte[] dataModel = contentHandler.getDataModelContentByName("Data Models/" + ActionUtils.ACTION_DM_PREFIX + name + "{sAg}" + inOut + ".actiondatamodel");
        if(dataModel != null) {
        	return Optional.of((DeftemplateModel)getInstance().loadUntypedXML(dataModel));
        }
        return Optional.empty();
    }    
    

}
