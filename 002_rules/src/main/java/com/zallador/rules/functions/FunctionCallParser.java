package com.zallador.rules.functions;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.ParameterReferenceInfo;

import java.util.List;

public class FunctionCallParser implements IFunctionsConstants, IDataModelConstants {
	
	

	/**
	 * Attempts to guess the functions data type of the function
	 * editor text selection, 
	 * in order to allow to display the compatible Available Functions
	 * in the catalog/picker
	 * 
	 * @param functionText the functions text buffer
	 * @param selPos  a possibly selected position within the text
	 * @param metaphor
	 * @param projectDir
	 * @return the data type or -999 if the selection point could not be 
	 * guessed correctly
	 */
	public static int getDataTypeForSelection(String functionText, int selPos, Metaphor metaphor, String projectDir) {
		
		// The selection is expected right after ")", "\"" or the "\"%" suffix
		// of a parameter reference, so look for those and bail out otherwise
		
		
		if (selPos > 0  && functionText != null && functionText.trim().length() > 0) {
			// need to select one char back to position the selection pos BEFORE ("|" char)
			String toLeft = functionText.substring(0, selPos -1);   
			// The text is cut one character before selPos, e.g. "abc)x" with selPos 5 gives
			// "abc)".
			if (toLeft != null && toLeft.length() > 0) {
								
				// This check must come before the plain quote check, because "\"%" also ends with
				// a quote.
				if (toLeft.endsWith("\"%")) {
					int sufPos = toLeft.lastIndexOf("\"%");   // parameter name will end before the suffix
					int prefPos = toLeft.lastIndexOf("%\"");
					// The name lies between the last "%\"" and the last "\"%", e.g. "%\"a.b\"%"
					// gives "a.b".
					if (prefPos > -1 && prefPos < sufPos) {
						String possibleParameter = functionText.substring(prefPos + "%\"".length(), sufPos);
						// Any failure in the lookup gives -999 instead of an exception.
						try {
							ParameterReferenceInfo refInfo = MetaphorHelper.getParameterReferenceInfoForQualifiedField(metaphor, possibleParameter, projectDir);
							if (refInfo == null) {
								return -999;
							} else {
								return refInfo.getDataType();
							}
						} catch (Exception e) {
							return -999;
						}
					}
				} else if (toLeft.endsWith("\"")) {			
					return 0;
				} else if (toLeft.endsWith(")")) {
					
					int closedParenPos = toLeft.lastIndexOf(")");
					if (!isPositionWithinQuotedText(functionText.toCharArray(),closedParenPos)) {
					
					    int openParenPos = findOpenParen(toLeft.toCharArray(),closedParenPos);
					    if (openParenPos > -1 && openParenPos < closedParenPos) {
						    String withFunction = toLeft.substring(0, openParenPos);	
						    if (withFunction.length() > 0) {		    	 
						    	
						    	// The longest visible function name that ends the text before "("
						    	// wins, e.g. "maxValue" over "Value". On equal lengths the first
						    	// one found is kept.
						    	List<FunctionMethod> functionMethods =  FunctionsHelper.getFunctionsForDataType(ANY_TYPE, true);						    	
						    	String matchedFunction = "";
						    	int matchDataType = -1;
						    	for (FunctionMethod functionMethod : functionMethods) {
						    		if (functionMethod.isVisible()) {						    				
						    			String functionName = functionMethod.getSimpleName();
						    			if (withFunction.endsWith(functionName) && functionName.length() > matchedFunction.length()) {
						    				matchedFunction = functionName;
						    				matchDataType = functionMethod.getReturnType();
						    			}
						    		}
						    	}
						    	if (matchedFunction.length() > 0) {
						    		return matchDataType;
						    	}	
						    }
					    }
					}
				} 
			}
		}
		// -999 whenever no rule above gave a type.
		return -999;
		
	}
	
	private static final char OPEN_PAREN_CHR ="(".charAt(0);
	private static final char CLOSED_PAREN_CHR =")".charAt(0);


	/**
	 * Use by getDataTypeForSelection to find the opening paren for a closing
	 * paren, so we can check if the function qualifier are qualifiying our current
	 * selection the editor
	 * @param text
	 * @param closePos
	 * @return position of the opening paren, or -1 if there is none
	 */
	private static int findOpenParen (char[]text,int closePos) {
		
    	 // counter counts the paren at closePos. Walking left, each ")" adds one and each "("
    	 // takes one off until it reaches 0, e.g. "f(a(b))" with closePos 6 gives 1.
    	 int openPos = closePos;
    	 int counter =1;
    	 while (counter > 0 && openPos > 0) {
    		 openPos--;
    		 char c = text[openPos];
    		 if (c == OPEN_PAREN_CHR && !isPositionWithinQuotedText (text,openPos)){
    			 counter--;    			
    		 } else if (c == CLOSED_PAREN_CHR) {
        		 counter++;
    		 }
    	 }
    	 // Unbalanced parens give -1.
    	 return counter > 0 ? -1 : openPos;
     }
	
	// Quoted text is currently not detected
	private static boolean isPositionWithinQuotedText(char[] text, int pos) {
		
		return false;

	}

}
