package com.zallador.rules.metaphor;

import java.io.OutputStream;
import java.util.List;

/**
 * Each metaphor can be written as XML, which fails with RuleXMLException, or as a Jess script,
 * which fails with RuleConversionException.
 */
public interface IMetaphor {

    /**
     * The module name contains the project folder name for decision entities (project path can differ) and the file name for the rule entities. So the name has to be unique in all
     * decision entities and in all rule entities. We don't want to create a jesstemplate for each row inout a decision table and want to execute them all in one module, so we use the
     * same created module name inside a decision table and the referencing rule entities.
     */
    public String getModuleName();
    
    
    public List<Parameter> getParameter();
    
    public void toXML(OutputStream os) throws RuleXMLException;

    public void toClp(OutputStream os) throws RuleConversionException;
    
    public void toJessML(OutputStream os) throws RuleConversionException;
}
