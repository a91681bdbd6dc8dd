/*
 * Parses text such as $name.startsWith("a").toUpperCase() into Function objects, each with a name,
 * an optional $-parameter and arguments that are Parameters, nested calls or call chains. parse
 * trims the input and strips one trailing semicolon. It then cuts one call at a time off the front
 * with getFunctionToken, splits its argument text with getArguments and recurses into arguments
 * that are calls. Function names are checked against an anchored alternation regex built from the
 * predefined String method names plus any added names. Results collect in functionCalls, which
 * each public parse clears.
 */
package com.zallador.rules.functions.parser;

import com.zallador.rules.functions.Argument;
import com.zallador.rules.functions.Function;
import com.zallador.rules.functions.Functions;
import com.zallador.rules.functions.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionParser {

    /**
     * Each name is wrapped as ^\bname\b$, so the name regex accepts only a whole, exact function
     * name.
     */
    private static final String WORD_BOUNDARY_BEGIN = "^\\b";
    private static final String WORD_BOUNDARY_END = "\\b$";
    
	private static final String OR_REGEX = "|";
	private static final String DOUBLE_QUOTE = "\"";
	
	private static final String prefixRegEx = "^\"";
	private static final String suffixRegEx = "\"$";
	/**
	 * Used by validateArgument: an argument that starts and ends with a double quote is accepted
	 * as a string literal, whatever it holds.
	 */
	private static final String doubleQuotedStringRegEx = "^\"(.*?)\"$"; // any character except line breaks
	private static final String hasSpacesRegEx = "\\s+|\\."; // check for spaces and dots
	private static final String parameterPrefix = "^\\$";
	
	/**
	 * A parameter is $ followed by one or more letters, digits, underscores or dots, with
	 * parentheses excluded by the class intersection; $user.name matches, while $a(b) and a lone $
	 * do not.
	 */
	private static final String parameterRegEx = "^\\$[a-zA-Z0-9_\\.&&[^()]]+$"; // \ are escape characters

	private Pattern functionPattern;
	private Pattern doubleQuotedStringPattern;
	private Pattern parameterPattern;
	private Pattern hasSpacesPattern;

	private static final String[] predefinedFunctions = {"endsWith", "startsWith", "equals", "equalsIgnoreCase", "matches", "regionMatches", "contains",
			// These functions are from java.lang.String
			"concat", "replaceAll", "replaceFirst", "toLowerCase", "toUpperCase", "trim"
	};
	/**
	 * Holds regex source, not a plain name list; functionPattern has to be recompiled whenever it
	 * changes.
	 */
	private String functions = "";

	private List<Argument> functionCalls;

	public FunctionParser() {
		this.functionCalls = new ArrayList<Argument>();
		// The pattern is compiled from the still-empty source first; initializeFunctionRegex then
		// recompiles it once per predefined name.
		this.functionPattern = Pattern.compile(functions);
		initializeFunctionRegex();
		doubleQuotedStringPattern = Pattern.compile(doubleQuotedStringRegEx);
		hasSpacesPattern = Pattern.compile(hasSpacesRegEx);
		parameterPattern = Pattern.compile(parameterRegEx);
	}

	private void initializeFunctionRegex() {
		for (String function : predefinedFunctions) {
			addFunction(function);
		}
	}

	/**
	 * If parsing throws, functionCalls keeps the calls added before the failure.
	 */
	public void parse(String functionCall) throws FunctionParseException {
		functionCalls.clear();
		parse(functionCall, functionCalls);
	}

	/**
	 * Used for the top level and for nested arguments alike: calls are appended to the given list,
	 * and chaining turns true after the first call, so later calls in a chain may not name a
	 * $-parameter.
	 */
	private void parse(String rawFunction, List<Argument> functions) throws FunctionParseException {
		String content = rawFunction.trim();
		content = preconditionCheck(content);

		boolean chaining = false;
		FunctionToken functionToken;
		// With firstOnly true, only the first call of a chain comes back: from
		// $name.startsWith("a").toUpperCase() the token is $name.startsWith("a"), with name part
		// $name.startsWith and argument text "a".
		while ((functionToken = (FunctionToken) getFunctionToken(content, true)) != null) {
			String functionCall = functionToken.getFunction();
			String argumentString = functionToken.getArguments();

			Function function = getFunction(functionCall, chaining);

			List<ArgumentToken> arguments = getArguments(argumentString);

			for (ArgumentToken argument : arguments) {
				// A single call is parsed straight into this function's argument list, while a
				// dotted chain gets its own Functions holder so its calls stay grouped.
				if (argument instanceof FunctionToken) {
					parse(argument.getValue(), function.getArguments());
				} else if (argument instanceof FunctionsToken) {
					Functions functionChaining = new Functions();
					function.addArgument(functionChaining);
					parse(argument.getValue(), functionChaining.getArguments());
				} else {
					String arg = argument.getValue().trim();
					// $-parameters skip validation; other plain values must be quoted or free of
					// whitespace and dots, so abc passes, 1.5 fails and "1.5" passes.
					if (!isParameter(arg)) {
						validateArgument(arg);
					}
					function.addArgument(new Parameter(arg));
				}
			}
			functions.add(function);
			// Drops the consumed call and one following dot, turning .toUpperCase() into
			// toUpperCase() for the next round.
			content = skipSepatator(content, functionToken);
			chaining = true;
		}
		// The loop ends when getFunctionToken returns null, either for empty content or for text
		// starting with an open parenthesis; text left over at that point has no function name.
		if (content.length() > 0) {
			throw new FunctionParseException("No function name found in : " + content);
		}
	}
	
	/**
	 * Splits at the last dot, so $user.name.trim gives function trim applied to parameter
	 * $user.name.
	 */
	private Function getFunction(String functionCall, boolean chaining) throws FunctionParseException { 
		String parameter = null;
		String functionName;
		int lastDotIndex = functionCall.lastIndexOf(FunctionsConstants.DOT_CHAR);
		if (lastDotIndex < 0) {
		  functionName = functionCall;
		} else {
		  functionName = functionCall.substring(lastDotIndex + 1);
		  parameter = functionCall.substring(0, lastDotIndex);
		  validateParameter(parameter);
			// parameter is non-null in this branch, so any dotted name after the first call of a
			// chain is rejected.
			if (chaining && parameter != null) {
				throw new FunctionParseException("Function call can not be applied to parameter in function chaining.");
			}		  
		}
		
		validateFunction(functionName);
	  
		return new Function(functionName, parameter); 	
	}

	/**
	 * Empty text yields an empty list; a trailing comma, or two arguments with no comma between
	 * them, throws.
	 */
	private List<ArgumentToken> getArguments(String content) throws FunctionParseException {
		List<ArgumentToken> arguments = new ArrayList<ArgumentToken>();

		String argumentString = content.trim();
		ArgumentToken argument;
		while (argumentString != null && argumentString.length() > 0) {
			if ((argument = getNextArgument(argumentString)) != null) {
				arguments.add(argument);
				int argLen = argument.getValue().length();
				// Cuts exactly the token's text from the front, then trims the spaces before a
				// comma.
				argumentString = argumentString.substring(argLen).trim();
				int len = argumentString.length();
				if (firstCharEquals(argumentString, FunctionsConstants.COMMA_CHAR)) {
					argumentString = argumentString.substring(1).trim();
					if (argumentString.length() == 0) {
						throw new FunctionParseException("An argument is expected after a comma");
					}
				} else if (len > 0) {
					throw new FunctionParseException("A comma is expected after an argument");
				}
			} else {
				throw new FunctionParseException("Invalid argument: " + argumentString);
			}
		}

		return arguments;
	}

	/**
	 * The token kind is chosen by what comes first: a quote starts a string, a comma before any
	 * open parenthesis ends a plain value, and an open parenthesis first means a call or chain, so
	 * in a, trim(b) the a is plain.
	 */
	private ArgumentToken getNextArgument(String argumentString) throws FunctionParseException {
		ArgumentToken argument;
		if (firstCharEquals(argumentString, FunctionsConstants.DOUBLE_QUOTE_CHAR)) {
			argument = getStringArgument(argumentString);
		} else
		// non-string argument
		{
			int firstComma = argumentString.indexOf(FunctionsConstants.COMMA_CHAR);
			int firstOpen = findOpenParenthesis(argumentString);
			if (firstComma >= 0 && firstOpen >= 0) {
				if (firstComma < firstOpen) {
					argument = getArgumentToken(argumentString);

				} else {
					argument = getFunctionToken(argumentString, false);
				}
			} else if (firstComma >= 0) {
				argument = getArgumentToken(argumentString);
			} else if (firstOpen >= 0) {
				argument = getFunctionToken(argumentString, false);
			} else {
				argument = getArgumentToken(argumentString);
			}
		}

		return argument;
	}

	/**
	 * Searches after the opening quote for the first unescaped quote; for "a\"b",x the closing
	 * quote is at offset 4 of the rest, giving substring(0, 6) = "a\"b". An unterminated string
	 * returns null.
	 */
	private ArgumentToken getStringArgument(String argumentString) {
		int startPosition = 1;
		int index = findFirstDouleQuotes(argumentString.substring(startPosition));
		if (index >= 0) {
			return new ArgumentToken(argumentString.substring(0, startPosition + index + 1));
		}
		return null;
	}

	/**
	 * Takes the text up to the first comma, or all of it when there is no comma; a leading comma
	 * means an empty argument and throws.
	 */
	private ArgumentToken getArgumentToken(String argumentString) throws FunctionParseException {
		int index = argumentString.indexOf(FunctionsConstants.COMMA);
		if (index < 0) {
			if (argumentString != null && argumentString.length() <= 0) {
				return null;
			}
			return new ArgumentToken(argumentString);
		} else if (index == 0) {
			throw new FunctionParseException("No argument found in : " + argumentString);
		}

		return new ArgumentToken(argumentString.substring(0, index));
	}

	/**
	 * Walks a chain of calls, matching each open parenthesis with its close and keeping index at
	 * the last close in argumentString's coordinates. A multi-call chain inside arguments becomes
	 * a FunctionsToken, and anything else becomes a FunctionToken with its name and argument text
	 * split out.
	 */
	private ArgumentToken getFunctionToken(String argumentString, boolean firstOnly) throws FunctionParseException {
		if (argumentString.length() <= 0) {
			return null;
		}

		int openIndex = -1;
		int index = -1;
		int adjust = 0;
		boolean chaining = false;
		String argument = argumentString;
		// The open parenthesis must come after position 0, so each call needs a name before it.
		while (argument.length() > 0 && (openIndex = findOpenParenthesis(argument)) > 0) {
			int closeIndex = findMatchingCloseParenthesis(argument, openIndex);
			if (closeIndex < 0) {
				throw new FunctionParseException("No matching close parenthesis");
			} else if (index < 0) {
				index = closeIndex + adjust;
			} else {
				// adjust 2 covers the close parenthesis and the dot already cut away: in
				// $a.trim().toLowerCase() the first close is at 8 and the second at 12 in the
				// remainder, so index is 8 + 12 + 2 = 22, the last character.
				index += closeIndex + adjust;
			}

			argument = argument.substring(closeIndex + 1);
			if (argument.length() > 0) {
				// check for function chaining
				if (firstCharEquals(argument, FunctionsConstants.DOT_CHAR)) {
					if (argument.length() <= 1) {
						throw new FunctionParseException("Function chaining is expected but empty string is found");
					}
					argument = argument.substring(1);
					adjust = 2;
					chaining = true;
				} else {
					// no chaining
					break;
				}
			}
			if (firstOnly) {
				break;
			}
		}

		// Reached when the text, or the part after a chaining dot, has no open parenthesis; an
		// open parenthesis at position 0 instead leaves index at -1 and returns null.
		if (openIndex < 0) {
			throw new FunctionParseException("No open parenthesis");
		}

		if (index > 0) {
			String fullFunction = argumentString.substring(0, index + 1);
			// At the top level, parse consumes a chain one call at a time, so only nested
			// arguments become a FunctionsToken.
			if (!firstOnly && chaining) {
				return new FunctionsToken(fullFunction);
			}
			String functionCall = argumentString.substring(0, openIndex);
			String arguments = argumentString.substring(openIndex + 1, index);

			return new FunctionToken(fullFunction, functionCall, arguments);
		}
		return null;
	}

	/**
	 * Returns the index of the first occurrence not directly preceded by a backslash, or -1. Only
	 * the one preceding character is checked, and on a hit the search resumes after it: in a\(b(
	 * the ( at 2 is skipped and 4 is returned.
	 */
	private int findFirstNonEscapedCharacter(String content, char character) {
		int index = content.indexOf(character);
		if (index == 0) {
			return 0;
		} else if (index > 0 && content.charAt(index - 1) == FunctionsConstants.ESCAPE_CHAR) {
			if (content.length() == index + 1) {
				return -1;
			}
			index++;
			int next = findFirstNonEscapedCharacter(content.substring(index), character);
			if (next < 0) {
				return -1;
			}
			index += next;
		}

		return index;
	}

	private int findFirstDouleQuotes(String content) {
		if (isValidString(content)) {
			return findFirstNonEscapedCharacter(content, FunctionsConstants.DOUBLE_QUOTE_CHAR);
		} else {
			return -1;
		}
	}

	private int findOpenParenthesis(String content) {
		if (isValidString(content)) {
			return findFirstNonEscapedCharacter(content, FunctionsConstants.OPEN_CHAR);
		} else {
			return -1;
		}
	}

	/**
	 * Depth starts at 1 for openIndex, rises on each unescaped ( and falls on each unescaped );
	 * the index where it reaches 0 is returned, or -1 if it never does.
	 */
	private int findMatchingCloseParenthesis(String content, int openIndex) {
		int matchingParenthesisCounter = 1;
		for (int index = openIndex + 1; index < content.length(); index++) {
			char currentChar = content.charAt(index);

			if (currentChar == FunctionsConstants.OPEN_CHAR && content.charAt(index - 1) != FunctionsConstants.ESCAPE_CHAR) {
				matchingParenthesisCounter++;
			}

			if (currentChar == FunctionsConstants.CLOSE_CHAR && content.charAt(index - 1) != FunctionsConstants.ESCAPE_CHAR) {
				matchingParenthesisCounter--;
			}

			if (matchingParenthesisCounter == 0) {
				return index;
			}
		}

		return -1;
	}
	
	public Functions getFunctions() {
		return new Functions(functionCalls);	
	}

	/**
	 * Returns the regex source, which after construction begins ^\bendsWith\b$|^\bstartsWith\b$.
	 */
	public String getPredefinedFunctions() {
		return functions;
	}

	/**
	 * Replaces every allowed name, the predefined ones included, with the given names and
	 * recompiles the pattern.
	 */
	public void setPredefinedFunctions(String... functions) {
		StringBuffer allFunctions = new StringBuffer();
		for (int i = 0; i < functions.length; i++) {
			String function = functions[i];
			allFunctions.append(WORD_BOUNDARY_BEGIN + function + WORD_BOUNDARY_END);
			if (i != functions.length - 1) {
				allFunctions.append(OR_REGEX);
			}
		}
		this.functions = allFunctions.toString();
		this.functionPattern = Pattern.compile(this.functions);
	}

	/**
	 * Null or empty names are ignored. Names are inserted unquoted, so regex metacharacters in a
	 * name act as regex syntax.
	 */
	public void addFunction(String function) {
		if (function != null && function.length() > 0) {
			if (functions.length() > 0) {
				functions = functions
				        .concat(OR_REGEX + WORD_BOUNDARY_BEGIN + function + WORD_BOUNDARY_END);
			} else {
				functions = new String(WORD_BOUNDARY_BEGIN + function + WORD_BOUNDARY_END);
			}
			functionPattern = Pattern.compile(functions);
		}
	}

	/**
	 * The pattern is anchored at both ends, so find has to match the whole argument.
	 */
	private boolean isParameter(String argument) {
		Matcher matcher = parameterPattern.matcher(argument);
		return matcher.find();
	}

	private void validateParameter(String parameter) throws FunctionParseException {
		if (!isParameter(parameter)) {
			throw new FunctionParseException("A parameter is expected: " + parameter);
		}
	}

	private void validateArgument(String argument) throws FunctionParseException {
		Matcher matcher = doubleQuotedStringPattern.matcher(argument);
		if (matcher.find()) {
			// it's a string
			return;
		}
		
		// check spaces
		matcher = hasSpacesPattern.matcher(argument);
		if (matcher.find()) {
			throw new FunctionParseException("Argument must be enclosed in double quotes if it contains spaces or dots: " + argument);
		} else {
			// it's a string without spaces
			return; 
		}
	}

	private void validateFunction(String function) throws FunctionParseException {
		if (!isFunction(function)) {
			throw new FunctionParseException("Function is not supported: " + function);
		}
	}

	/**
	 * Each alternative is anchored, so the entry for trim accepts trim but not trimmed.
	 */
	private boolean isFunction(String function) {
		Matcher matcher = functionPattern.matcher(function);
		return matcher.find();
	}

	private boolean firstCharEquals(String content, char character) {
		return content != null && content.length() > 0 && content.charAt(0) == character;
	}

	private String skipSepatator(String content, FunctionToken functionString) {
		content = content.substring(functionString.getValue().length());
		if (content.length() > 0 && firstCharEquals(content, FunctionsConstants.DOT_CHAR)) {
			content = content.substring(1);
		}
		return content;
	}

	private String preconditionCheck(String content) throws FunctionParseException {
		checkNullOrEmptyContent(content);
		
		// Skip a trailing semicolon if there is one
		if (content.charAt(content.length() - 1) == FunctionsConstants.SEMICOLON_CHAR) {
			// A lone ; leaves nothing, so the second check rejects it.
			content = content.substring(0, content.length() - 1);
			checkNullOrEmptyContent(content);
		}
		return content;
	}

	private void checkNullOrEmptyContent(String content) throws FunctionParseException {
		if (content.length() > 0 && !FunctionsConstants.EMPTY_STRING.equals(content)) {
			return;
		}
		throw new FunctionParseException("No content to parse.");
	}

	private boolean isValidString(String content) {
		return content != null && content.length() > 0;
	}
}
