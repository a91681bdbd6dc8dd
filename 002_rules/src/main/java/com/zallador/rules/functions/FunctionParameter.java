package com.zallador.rules.functions;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.l10n.Messages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FunctionParameter implements IFunctionsConstants, IDataModelConstants {

   /**
    * UI assistance for this parameter is limited to the this many elements
    */
   private static final int NUM_ELEMENTS = 2;

   /**
    * Parameter name
    */
   private String paramName;
   /**
    * Parameter type based on the data model
    */
   private int paramType;
   /**
    * Parameter data type in Java
    */
   private String javaParamType;
   /**
    * Whether the parameter is implicit or not
    */
   private boolean isImplicit;
   /**
    * Array dimensions
    */
   private int arrayDimensions;
   /**
    * Whether the parameter accepts primitive or not 
    */
   private boolean isPrimitive;

   /**
    * Java data types of numeric primitives
    */
   private static final String[] NUMERIC_JAVA_TYPES = new String[] {
      byte.class.getSimpleName(), char.class.getSimpleName(), double.class.getSimpleName(),
      float.class.getSimpleName(), int.class.getSimpleName(), long.class.getSimpleName(),
      short.class.getSimpleName()
   };

   /**
    * Constructor
    * 
    * @param paramName
    *           parameter name
    * @param paramType
    *           parameter type based on the data model
    * @param javaParamType
    *           parameter data type in Java
    * @param arrayDimensions
    *           array dimensions
    * @param isPrimitive
    *           whether the parameter accepts primitive or not 
    */
   public FunctionParameter(String paramName, int paramType, String javaParamType,
         int arrayDimensions, boolean isPrimitive) {
      this.paramName = paramName;
      this.paramType = paramType;
      this.javaParamType = javaParamType;
      this.arrayDimensions = arrayDimensions;
      this.isPrimitive = isPrimitive;
   }

   /**
    * @return parameter name
    */
   public String getParamName() {
      return paramName;
   }

   /**
    * @return parameter type based on the data model
    */
   public int getParamType() {
      return paramType;
   }

   /**
    * @return parameter data type in Java
    */
   public String getJavaParamType() {
      return javaParamType;
   }

   /**
    * @return array dimensions
    */
   public int getArrayDimensions() {
      return arrayDimensions;
   }

   /**
    * @return whether the parameter accepts primitive or not 
    */
   public boolean isPrimitive() {
      return isPrimitive;
   }

   /**
    * @return whether the parameter is implicit or not
    */
   public boolean isImplicit() {
      return isImplicit;
   }

   /**
    * Sets whether the parameter is implicit or not
    * 
    * @param val
    *           whether the parameter is implicit or not
    */
   public void setImplicit(boolean val) {
      isImplicit = val;
   }

   /**
    * Returns UI assistance for this parameter
    * 
    * @param objType
    *           The type of object for the instance, used if the parameter type is dynamic: 0 is
    *           string, 7 is int etc 
    * @return UI assistance for this parameter
    */
   public String[] getAssistanceForParam(int objType) {
      if (arrayDimensions > 0) {
         StringBuffer sb = new StringBuffer();

         int toRange = arrayDimensions < 3 ? 1 : arrayDimensions - 1;

         for (int i = 0; i < toRange; i++) {
            sb.append("{"); //$NON-NLS-1$
         }

         if (arrayDimensions < 2) {
            sb = addArrayElements(sb, objType);
         }

         for (int i = 0; i < arrayDimensions - 1; i++) {
            if (i < arrayDimensions - 1) {
               for (int j = 0; j < NUM_ELEMENTS; j++) {
                  sb.append("{"); //$NON-NLS-1$
                  sb = addArrayElements(sb, objType);
                  sb.append("}"); //$NON-NLS-1$
                  if (j < NUM_ELEMENTS - 1) {
                     sb.append(","); //$NON-NLS-1$
                  }
               }
               if (i < arrayDimensions - 2) {
                  sb.append("}").append(",").append(" ").append("{"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
               }
            }
         }

         for (int i = 0; i < toRange; i++) {
            sb.append("}"); //$NON-NLS-1$
         }

         return new String[] {
            sb.toString()
         };
      }
      return getSampleDefault(-1, objType);
   }

   /**
    * Adds array elements
    * 
    * @param sb
    *           {@link StringBuffer} to modify
    * @param objType
    *           The type of object for the instance, used if the parameter type is dynamic: 0 is
    *           string, 7 is int etc 
    * @return modified input StringBuffer
    */
   private StringBuffer addArrayElements(StringBuffer sb, int objType) {
      for (int k = 0; k < NUM_ELEMENTS; k++) {
         String[] sampleElement = getSampleDefault(k, objType);
         sb.append(sampleElement[0]);
         if (k < NUM_ELEMENTS - 1) {
            sb.append(","); //$NON-NLS-1$
         }
      }
      return sb;
   }

   /**
    * Gets the default sample for the param
    * 
    * @param idx
    *           Index in the array or -1
    * @param objType 
    *           The type of object for the instance, used if the parameter type is dynamic: 0 is
    *           string, 7 is int etc 
    * @return default sample for the param
    */
   private String[] getSampleDefault(int idx, int objType) {
      if (paramType != OBJECT_TYPE) {
         return getSampleDefaultForDataType(idx, paramType);
      }
      return getSampleDefaultForDataType(idx, objType);
   }

   /**
    * Gets the default sample for the data type and the array element index
    *
    * @param idx
    *           Index in the array or -1
    * @param dataType
    *           The data type of the element
    * @return A suitable default sample
    */
   private static String[] getSampleDefaultForDataType(int idx, int dataType) {
      String sampleElement = Messages.getString("FunctionParameter_NullValue"); //$NON-NLS-1$

      switch (dataType) {
         case STRING_TYPE:
            if (idx > -1) {
               sampleElement = getSampleStringElement(idx);
            }
            break;
         case STRING_TABLE_TYPE:
            if (idx > -1) {
               sampleElement = getSampleStringElement(idx);
            }
            break;
         case BOOLEAN_TYPE:
            if (idx > -1) {
               sampleElement = (idx & 1) == 0 ? Boolean.toString(false) : Boolean.toString(true);
            } else {
               return new String[] {
                  Boolean.toString(false), Boolean.toString(true)
               };
            }
            break;
         case BYTE_TYPE:
            sampleElement = Messages.getString("FunctionParameter_ByteDefaultValue").concat( //$NON-NLS-1$
                  Integer.toString(0));
            if (idx > -1) {
               sampleElement = Messages.getString("FunctionParameter_ByteDefaultValue").concat( //$NON-NLS-1$
                     Integer.toString(idx));
            }
            break;
         case CHARACTER_TYPE:
            sampleElement = "'\\u0000'"; //$NON-NLS-1$
            if (idx > -1) {
               sampleElement = "\'".concat(Integer.toString(idx)).concat("\'"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            break;
         case DOUBLE_TYPE:
            sampleElement = Double.toString(0.0);
            if (idx > -1) {
               sampleElement = Double.toString(idx);
            }
            break;
         case FLOAT_TYPE:
            sampleElement = Float.toString(0);
            if (idx > -1) {
               sampleElement = Float.toString(idx);
            }
            break;
         case INTEGER_TYPE:
            sampleElement = Integer.toString(0);
            if (idx > -1) {
               sampleElement = Integer.toString(idx);
            }
            break;
         case LONG_TYPE:
            sampleElement = Long.toString(0);
            if (idx > -1) {
               sampleElement = Long.toString(idx);
            }
            break;
         case SHORT_TYPE:
            sampleElement = Short.toString((short) 0);
            if (idx > -1) {
               sampleElement = Short.toString((short) idx);
            }
            break;
         case DATE_TYPE:
            sampleElement = getDate(false, idx);
            if (idx > -1) {
               sampleElement = getDate(true, idx);
            }
            return new String[] {
               sampleElement, "date()"
            };
      }

      return new String[] {
         sampleElement
      };
   }

   /**
    * @param next
    *           <code>true</code> if an offset to the default is needed
    * @param idx
    *           The offset
    * @return
    *           The current date, or the current date offset by a number of days
    */
   private static String getDate(boolean next, int idx) {
      DateFormat dateFormat = FunctionsDateFormatter.getShortDateMediumTimeFormat();
      String dateStr = dateFormat.format(new Date());

      if (next) {
         GregorianCalendar calendar = new GregorianCalendar();

         calendar.add(Calendar.DATE, idx);

         dateStr = dateFormat.format(calendar.getTime());
      }

      return "'".concat(dateStr).concat("'"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * @param idx
    *           The array element index
    * @return
    *        A sample string element with the given index
    */
   private static String getSampleStringElement(int idx) {
      return "\"".concat(Messages.getString("FunctionParameter_ArrayElement", //$NON-NLS-1$ //$NON-NLS-2$
            Integer.toString(idx + 1))).concat("\""); //$NON-NLS-1$
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + arrayDimensions;
      result = prime * result + (isImplicit ? 1231 : 1237);
      result = prime * result + ((javaParamType == null) ? 0 : javaParamType.hashCode());
      result = prime * result + ((paramName == null) ? 0 : paramName.hashCode());
      result = prime * result + paramType;
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null) {
         return false;
      }

      if (getClass() != obj.getClass()) {
         return false;
      }

      FunctionParameter other = (FunctionParameter) obj;
      if (arrayDimensions != other.arrayDimensions) {
         return false;
      }
      if (isImplicit != other.isImplicit) {
         return false;
      }
      if (javaParamType == null) {
         if (other.javaParamType != null) {
            return false;
         }
      } else if (!javaParamType.equals(other.javaParamType)) {
         return false;
      }
      if (paramName == null) {
         if (other.paramName != null) {
            return false;
         }
      } else if (!paramName.equals(other.paramName)) {
         return false;
      }
      if (paramType != other.paramType) {
         return false;
      }
      return true;
   }

   /**
    * @return whether this parameter is numeric
    */
   public boolean isNumeric() {
      return Arrays.asList(NUMERIC_JAVA_TYPES).contains(javaParamType);
   }

   /**
    * Test main
    * 
    * @param args
    *           command line arguments
    */
   public static void main(String[] args) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); //$NON-NLS-1$
      Date date = new Date();
      String sampleElement = sdf.format(date);
      System.out.println(sampleElement);

      FunctionParameter sampleParam0 = new FunctionParameter("param0", 0, "String", 0, //$NON-NLS-1$ //$NON-NLS-2$
            false);
      String[] assist0 = sampleParam0.getAssistanceForParam(0);
      System.out.println(Arrays.toString(assist0));
      FunctionParameter sampleParam1 = new FunctionParameter("param1", 0, "String", 1, //$NON-NLS-1$ //$NON-NLS-2$
            false);
      String[] assist1 = sampleParam1.getAssistanceForParam(0);

      System.out.println(Arrays.toString(assist1));

      FunctionParameter sampleParam2 = new FunctionParameter("param2", 0, "String", 2, //$NON-NLS-1$ //$NON-NLS-2$
            false);
      String[] assist2 = sampleParam2.getAssistanceForParam(0);
      System.out.println(Arrays.toString(assist2));

      FunctionParameter sampleParam3 = new FunctionParameter("param3", 0, "String", 3, //$NON-NLS-1$ //$NON-NLS-2$
            false);
      String[] assist3 = sampleParam3.getAssistanceForParam(0);
      System.out.println(Arrays.toString(assist3));

      FunctionParameter sampleParam4 = new FunctionParameter("param4", 10, "Date", 1, false); //$NON-NLS-1$ //$NON-NLS-2$
      String[] assist4 = sampleParam4.getAssistanceForParam(0);
      System.out.println(Arrays.toString(assist4));
   }
}
