/*
 * Turns a java wrapper type code into a validator, or into a validator and formatter held together
 * in an instance. The static map assigns the codes to value classes, and getJavaWrapperType reads
 * it to find the code for a sample's class. Codes that have no case fall back to a string
 * validator and, where a formatter is needed, a default formatter. Instances can only be created
 * through getValidatorAndFormatter, because the constructor is private.
 */
package com.zallador.rules.datamodel.utils;

import com.wm.formatter.FormatFactory;
import com.wm.formatter.UiFormatter;
import com.wm.validator.StringValidator;
import com.wm.validator.Validator;
import com.wm.validator.ValidatorFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 *  <p>
 *
 * Factory to provide a validator and formatter for a java wrapper type
 *  </p>
 */
public final class ValidationFactory
{

	/**
	 * Filled once by the static initializer below, and only read afterwards. Code 10 (byte[]) is
	 * present here but has no case in either switch, so it receives the string fallback.
	 */
	static HashMap<Class<?>, Integer> toJavaWrapperType = new HashMap<Class<?>, Integer>();

	/**
	 * Create and return the validator corresponding to the given java wrapper type;
	 * unknown types get a string validator
	 * @return the validator
	 */
	public static Validator getValidator(int javaWrapperType)
	{
		Validator wmValidator = null;
		Locale locale = Locale.getDefault();
		try
		{
			// Each case code matches the class given that code in the static map, so case 6 is
			// Integer.
			switch(javaWrapperType)
			{
				case 1:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BOOLEAN, locale);
					return wmValidator;
				case 2:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BYTE, locale);
					return wmValidator;
				case 3:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_CHARACTER, locale);
					return wmValidator;
				case 4:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_DOUBLE, locale);
					return wmValidator;
				case 5:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_FLOAT, locale);
					return wmValidator;
				case 6:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_INTEGER, locale);
					return wmValidator;
				case 7:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_LONG, locale);
					return wmValidator;
				case 8:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_SHORT, locale);
					return wmValidator;
				case 9:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_DATE, locale);
					return wmValidator;
				case 11:
					wmValidator = new BigDecimalValidator();
					return wmValidator;
				case 12:
					wmValidator = new BigIntegerValidator();
					return wmValidator;
			}
		}
		catch(Exception e)
		{}
		// Reached for codes 0, 10 and any other code without a case, and also when obtaining a
		// library validator throws.
		wmValidator = new StringValidator();
		return  wmValidator; 
	}

	/**
	 * Create and return validator and formatter corresponding to the given java wrapper type;
	 * missing ones fall back to a string validator and the default formatter
	 * @return the factory holding validator and formatter
	 */
	public static ValidationFactory getValidatorAndFormatter(int javaWrapperType)
	{
		Validator wmValidator = null;
		UiFormatter wmFormatter = null;
		Locale locale = Locale.getDefault();
		try
		{
			// Cases 11 and 12 set no formatter, so those types always receive the default
			// formatter.
			switch(javaWrapperType)
			{
				case 1:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BOOLEAN, locale);
					wmFormatter = FormatFactory.getFormatterInstance(112);
					break;
				case 2:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BYTE, locale);
					wmFormatter = FormatFactory.getFormatterInstance(101);
					break;
				case 3:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_CHARACTER, locale);
					wmFormatter = FormatFactory.getFormatterInstance(102);
					break;
				case 4:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_DOUBLE, locale);
					wmFormatter = FormatFactory.getFormatterInstance(103);
					break;
				case 5:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_FLOAT, locale);
					wmFormatter = FormatFactory.getFormatterInstance(104);
					break;
				case 6:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_INTEGER, locale);
					wmFormatter = FormatFactory.getFormatterInstance(105);
					break;
				case 7:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_LONG, locale);
					wmFormatter = FormatFactory.getFormatterInstance(106);
					break;
				case 8:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_SHORT, locale);
					wmFormatter = FormatFactory.getFormatterInstance(107);
					break;
				case 9:
					wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_DATE, locale);
					wmFormatter = FormatFactory.getFormatterInstance(108);
					break;
				case 11:
					wmValidator = new BigDecimalValidator();
					break;
				case 12:
					wmValidator = new BigIntegerValidator();
					break;
			}
		}
		catch(Exception e)
		{}
		// The fallbacks guarantee neither getter ever returns null. If the validator is obtained
		// but the formatter lookup throws, the validator is kept and only the formatter falls
		// back.
		if(wmValidator == null)
			wmValidator = new StringValidator();
		if(wmFormatter == null)
			wmFormatter = new DefaultFormatter();
		return new ValidationFactory(wmValidator, wmFormatter); 
	}


	private Validator validator = null;
	private UiFormatter formatter = null;
	
	// maps value classes to their java wrapper types
	static {

		toJavaWrapperType.put(Boolean.class, 1);
		toJavaWrapperType.put(Short.class, 8);
		toJavaWrapperType.put(Integer.class, 6);
		toJavaWrapperType.put(Long.class, 7);
		toJavaWrapperType.put(Byte.class, 2);
		toJavaWrapperType.put(Character.class, 3);
		toJavaWrapperType.put(Double.class, 4);
		toJavaWrapperType.put(Float.class, 5);
		toJavaWrapperType.put(BigDecimal.class, 11);
		toJavaWrapperType.put(BigInteger.class, 12);
		toJavaWrapperType.put(Date.class, 9);
		toJavaWrapperType.put(byte[].class, 10);
	}

	/**
	 * @param validator the validator to hold
	 * @param formatter the formatter to hold
	 */
	private ValidationFactory(Validator validator, UiFormatter formatter)
	{
		this.validator = validator;
		this.formatter = formatter;
	}


	/**
	 * Return validator
	 * @return the validator
	 */
	public Validator getValidator()
	{
		return validator;
	}

	/**
	 * Return formatter
	 * @return the formatter
	 */
	public UiFormatter getFormatter()
	{
		return formatter;
	}

	public static int getJavaWrapperType(Class<?> classType) {
		// For an array class the element class is tried first: Integer[] maps through Integer to
		// 6. For a non-array class getComponentType returns null, the lookup misses, and the class
		// itself is tried, so Long gives 7. byte[] has primitive elements that are absent from the
		// map, so it falls through to its own entry, 10.
		Integer javaWrapperType = toJavaWrapperType.get(classType.getComponentType());
		if ( javaWrapperType == null )
			javaWrapperType = toJavaWrapperType.get(classType);
		// Unmapped classes such as String return 0, which getValidator treats as a string.
		return (javaWrapperType!=null)?javaWrapperType.intValue():0;
	}
	
}
