package com.zallador.rules.datamodel.builder;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.Type;

/**
 * Helper to create AST related content.
 */
public class DataModelBuilderHelper implements IDataModelConstants {
  /**
   * Gets the AST {@link Type} for the given data type model.
   * 
   * @param dataTypeModel
   *          the data type model
   * @param isMultiSlot
   *          indicates if the data type is a multislot
   * @param ast
   *          the ast
   * @return the AST {@link Type}
   */
  public static Type getASTType(DataTypeModel dataTypeModel, boolean isMultiSlot, AST ast) {
    // Only the two flags are consulted: the multislot flag, then whether the model is primitive,
    // then the code from getDataType().
    Type type = null;

    int value = dataTypeModel.getDataType();
    // In case value ist multislot we'll add an array type
    if (isMultiSlot) {
      Type ptype = null;
      if (dataTypeModel.isPrimitiveType()) {
        // Primitive models use the model's object type name rather than its simple name, in both
        // branches.
        ptype = ast.newSimpleType(ast.newSimpleName(dataTypeModel.getJavaDataTypeObject()));
      } else {
        // In the multislot branch, code 1 always uses STRING_CLASS_SIMPLE_NAME and ignores the
        // model's own simple name.
        if (value == STRING_TABLE_TYPE) {
          ptype = ast.newSimpleType(ast.newSimpleName(STRING_CLASS_SIMPLE_NAME));
        } else {
          String nm = dataTypeModel.getJavaDataTypeSimple();
          // referenced data models get a "DM" prefix
          if (value == DEFTEMPLATE_TYPE) {
            nm = "DM" + nm;
          }
          ptype = ast.newSimpleType(ast.newSimpleName(nm));
        }
      }

      // newArrayType wraps the element type in one dimension.
      type = ast.newArrayType(ptype);
      // Code 1 gets a second dimension, so its multislot type is a two-dimensional array.
      if (value == STRING_TABLE_TYPE) {
        ((ArrayType) type).dimensions().add(ast.newDimension());
      }
    } else {

      // Otherwise it's a single value type
      if (dataTypeModel.isPrimitiveType()) {
        type = ast.newSimpleType(ast.newSimpleName(dataTypeModel.getJavaDataTypeObject()));
      } else {
        // getPrimitiveTypeCode maps 11 to PrimitiveType.BYTE, so this single-value type is byte[].
        // As a multislot, code 11 takes the simple-name branch instead.
        if (value == BYTE_ARRAY_TYPE) {
          type = ast.newPrimitiveType(getPrimitiveTypeCode(value));
          type = ast.newArrayType(type);
        } else {
          String nm = dataTypeModel.getJavaDataTypeSimple();
          // referenced data models get a "DM" prefix
          if (value == DEFTEMPLATE_TYPE) {
            nm = "DM" + nm;
          }
          type = ast.newSimpleType(ast.newSimpleName(nm));
        }
      }
    }
    return type;
  }

  /**
   * Gets the primitive type code.
   * 
   * @param dataType
   *          the data type
   * 
   * @return {@link PrimitiveType.Code}
   */
  private static PrimitiveType.Code getPrimitiveTypeCode(int dataType) {
    switch (dataType) {
    case BOOLEAN_TYPE:
      return PrimitiveType.BOOLEAN;
    case BYTE_TYPE:
      return PrimitiveType.BYTE;
    case CHARACTER_TYPE:
      return PrimitiveType.CHAR;
    case DOUBLE_TYPE:
      return PrimitiveType.DOUBLE;
    case FLOAT_TYPE:
      return PrimitiveType.FLOAT;
    case INTEGER_TYPE:
      return PrimitiveType.INT;
    case LONG_TYPE:
      return PrimitiveType.LONG;
    case SHORT_TYPE:
      return PrimitiveType.SHORT;
    case BYTE_ARRAY_TYPE:
      return PrimitiveType.BYTE;
    default:
      return null;
    }
  }

}
