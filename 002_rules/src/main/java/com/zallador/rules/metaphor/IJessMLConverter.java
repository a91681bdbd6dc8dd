package com.zallador.rules.metaphor;

import java.io.OutputStream;

/**
 * Converts to a Jess script, either returned as text by toClp or written as JessML to a stream.
 */
public interface IJessMLConverter {
    
    /**
     * Sets if imports and deftemplates should be added to the script, which should only be the case if it has not been created by an import rule yet
     * @param include
     */
    public void setIncludeImportAndDeftemplate(boolean include);

    /**
     * Sets the path to the metaphor file, which from we create an outputstream for sequentialexecution spools.
     * @param metaphorFileName
     */
    public void setCurrentMetaphorFileName(String metaphorFileName);
    
    public String toClp() throws RuleConversionException;
    
    public void toJessML(OutputStream os) throws RuleConversionException;
}
