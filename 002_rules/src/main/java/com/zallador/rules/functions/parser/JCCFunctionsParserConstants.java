/*
 * Numbers each token kind of a functions grammar: function names, numbers, operators, brackets,
 * null, booleans, strings, UUIDs, dates, parameters, and table or list ranges. Each kind number is
 * also an index into tokenImage, which gives a printable form for that kind.
 */
package com.zallador.rules.functions.parser;

public interface JCCFunctionsParserConstants {

  int EOF = 0;
  int DATE_FUNCTION_NAME = 5;
  int MATH_FUNCTION_NAME = 6;
  int FUNCTION_NAME = 7;
  int SPACES = 8;
  int NUMBER = 9;
  int DIGITS = 10;
  int DIGIT = 11;
  int HEXS = 12;
  int DOT = 13;
  int DOLLAR = 14;
  int QUOTES = 15;
  int PERCENT = 16;
  int DIV = 17;
  int MULTIPLY = 18;
  int PLUS = 19;
  int MINUS = 20;
  int DASH = 21;
  int LPAREN = 22;
  int RPAREN = 23;
  int RCURLY_BRACE = 24;
  int LCURLY_BRACE = 25;
  int COMMA = 26;
  int NULL = 27;
  int BOOLEAN = 28;
  int STRING = 29;
  int UUID = 30;
  int PARAMETER_CHAR = 31;
  int DATE = 32;
  int PARAMETER_ELEMENT = 33;
  int PARAMETER_FIELD_ID = 34;
  int PARAM_FIELD_ID_PREFIX = 35;
  int PARAM_FIELD_ID_SUFFIX = 36;
  int PARAM_ELEMENT_PREFIX = 37;
  int PARAM_ELEMENT_SUFFIX = 38;
  int TABLE_RANGE = 39;
  int LIST_RANGE = 40;
  int NUMBER_TABLE_RANGE = 41;
  int NUMBER_LIST_RANGE = 42;
  int TABLE = 43;
  int LIST = 44;
  int NUMBER_TABLE = 45;
  int NUMBER_LIST = 46;

  /**
   * A separate constant from the kind numbers; it only shares the value 0 with EOF.
   */
  int DEFAULT = 0;

  /**
   * Indexed by kind number, with quoted entries as literal text and angle-bracket entries as named
   * kinds. Entries 1 to 4 are literal whitespace tokens with no named constant, so the named kinds
   * resume at 5.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "<DATE_FUNCTION_NAME>",
    "<MATH_FUNCTION_NAME>",
    "<FUNCTION_NAME>",
    "<SPACES>",
    "<NUMBER>",
    "<DIGITS>",
    "<DIGIT>",
    "<HEXS>",
    "\".\"",
    "\"$\"",
    "\"\\\"\"",
    "\"%\"",
    "\"/\"",
    "\"*\"",
    "\"+\"",
    "\"-\"",
    "<DASH>",
    "\"(\"",
    "\")\"",
    "\"}\"",
    "\"{\"",
    "\",\"",
    "<NULL>",
    "<BOOLEAN>",
    "<STRING>",
    "<UUID>",
    "<PARAMETER_CHAR>",
    "<DATE>",
    "<PARAMETER_ELEMENT>",
    "<PARAMETER_FIELD_ID>",
    "<PARAM_FIELD_ID_PREFIX>",
    "<PARAM_FIELD_ID_SUFFIX>",
    "<PARAM_ELEMENT_PREFIX>",
    "<PARAM_ELEMENT_SUFFIX>",
    "<TABLE_RANGE>",
    "<LIST_RANGE>",
    "<NUMBER_TABLE_RANGE>",
    "<NUMBER_LIST_RANGE>",
    "<TABLE>",
    "<LIST>",
    "<NUMBER_TABLE>",
    "<NUMBER_LIST>",
  };

}
