/*
 * Generates the Java source text of a bean class for a deftemplate model by building an Eclipse
 * JDT DOM tree and printing it with toString. createJavaSourceCode is the only public entry point.
 * It creates the compilation unit, package and imports, and a public class annotated with
 * IRuleAnnotation that extends AbstractBaseDataModel, then walks the slots in order. Each slot
 * yields a private field plus a getter and a setter, with extra converting setters for numeric
 * single slots. Every multislot also gets index setters and a size-initialiser method, and, unless
 * its type is STRING_TABLE_TYPE, insert, append and remove methods that rebuild the backing array.
 * Every node comes from one AST instance, and one map of method names is handed to each naming
 * helper for the whole class.
 */
package com.zallador.rules.datamodel.builder;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.DoubleDataTypeModel;
import com.zallador.rules.datamodel.IDataAnnotation;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.IRuleAnnotation;
import com.zallador.rules.datamodel.LongDataTypeModel;
import com.zallador.rules.datamodel.MethodCheckWrapper;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.datamodel.StringDataTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Utility class to create a bean class given the slot details
 *
 */
public final class DataModelBuilder implements IDataModelConstants {

	/**
	 * Name and initialiser token of the private static final long field that each generated class
	 * receives. The value is emitted verbatim through newNumberLiteral, so it must stay a valid
	 * Java numeric literal token.
	 */
	private static final String SERIAL_VERSION_UID = "serialVersionUID";
	private static final String SERIAL_VERSION_UID_VAL = "1L";
	/**
	 * Ends with a dot so that a simple class name can be appended directly to form a fully
	 * qualified import name.
	 */
	private static final String DATA_MODELS_PKG = "com.zallador.rules.datamodel.";

	/**
	 * Simple class names joined to DATA_MODELS_PKG for import statements only; the annotation
	 * nodes themselves take their type names from the Class objects.
	 */
	private static final String IRULE_ANNOTATION_CLASS = "IRuleAnnotation";
	private static final String IDATA_ANNOTATION_CLASS = "IDataAnnotation";

	/**
	 * Parameter names emitted in the generated index-based and initialiser methods; idx2 and sz2
	 * are added only when the slot type is STRING_TABLE_TYPE, whose field is indexed twice.
	 */
	private static final String IDX1_PARAM = "idx1";
	private static final String IDX2_PARAM = "idx2";
	private static final String SIZE1_PARAM = "sz1";
	private static final String SIZE2_PARAM = "sz2";
	/**
	 * Used when building EventTypeName: the namespace part before the last COLON is wrapped in
	 * these braces and the local part follows them.
	 */
	private static final String OPEN_CURLY = "{";
	private static final String CLOSED_CURLY = "}";
	private static final String COLON = ":";

	/**
	 * Local variable and member names written into generated bodies. LENGTH plays three roles: the
	 * array length field, the String length() call in character setters, and a local int in the
	 * remove method.
	 */
	private static final String TEMPLIST = "templist";
	private static final String LENGTH = "length";
	private static final String LEN = "len";
	private static final String COPYLEN = "copyLen";
	private static final String UNUSED = "unused";
	/**
	 * Name of the local in the generated remove method that holds the element read at idx1; the
	 * method carries SuppressWarnings with UNUSED because nothing reads that local afterwards.
	 */
	private static final String TEST_NAME = "test";
	/**
	 * Unboxing method names called on the parameter when a converting setter takes the DOUBLE_TYPE
	 * variant; the switch on the slot's own type picks one of them.
	 */
	private static final String BYTE_VALUE = "byteValue";
	private static final String INT_VALUE = "intValue";
	private static final String LONG_VALUE = "longValue";
	private static final String SHORT_VALUE = "shortValue";
	/**
	 * The generated call is qualified by the simple name System, which resolves through java.lang,
	 * so no import is added for it.
	 */
	private static final String ARRAYCOPY = "arraycopy";
	private static final String SYSTEM = "System";
	/**
	 * charAt(0) extracts the single character for character slots; valueOf is called on the slot's
	 * type for every other converting setter.
	 */
	private static final String CHAR_AT="charAt";
	private static final String VALUE_OF="valueOf";

	/**
	 * Only static methods exist; the private constructor blocks instantiation.
	 */
	private DataModelBuilder() {
	}

	/**
	 * Creates the bean class for the given deftemplate model
	 *
	 * @param deftemplateModel
	 *            Deftemplate model for which the bean class must be generated
	 * @param containerPath
	 *            RIA container path for the resources
	 * @param projectName
	 *            name of the project in the RIA container in which the
	 *            deftemplate is available.
	 * @param clsName
	 *            name of the class to be generated
	 * @param pkgname
	 *            package in which the class must be generated
	 * @param dmName
	 *            data model name. This will be used in the annotations
	 *            generated
	 * @return source code of the generated class
	 */
	public static String createJavaSourceCode(DeftemplateModel deftemplateModel, String containerPath,
			String projectName, String clsName, String pkgname, String dmName) {
		// Name registry for this one generated class. Each naming helper in DataModelHelperUtils
		// receives this same map, so methods named for earlier slots are visible when later ones
		// are named; a new map per call keeps separate classes apart.
		Map<String, MethodCheckWrapper> existingMethods = new HashMap<>();
		// Mutates the caller's model to record the qualified name of the class being generated,
		// e.g. package com.a and class Order store com.a.Order.
		deftemplateModel.setFromClass(pkgname + "." + clsName);
		// Every node added below must be created by this AST; JDT rejects a node from a different
		// AST instance when it is inserted into this tree.
		AST ast = AST.newAST(AST.JLS8, false);
		CompilationUnit cu = ast.newCompilationUnit();
		PackageDeclaration pkgDec = ast.newPackageDeclaration();
		pkgDec.setName(ast.newName(pkgname));
		cu.setPackage(pkgDec);
		// The payload element is used only to build the EventTypeName member of the class
		// annotation.
		String schemaPayloadElement = deftemplateModel.getSchemaPayloadElement();
		TypeDeclaration mainType = createMainType(projectName, clsName, dmName, schemaPayloadElement, ast);
		cu.types().add(mainType);
		// These two imports are needed whatever the slots are, because the class annotation and
		// the superclass name both use them.
		addKnownImports(ast, cu);
		// serialVersionUID is added before any slot field, so it is always the first body
		// declaration in the printed class.
		FieldDeclaration fd = createSerialVersionUid(ast);
		mainType.bodyDeclarations().add(fd);
		List<SlotModel> slots = deftemplateModel.getSlots();
		// With null or empty slots the class keeps only its annotation, superclass and
		// serialVersionUID, and the IDataAnnotation import is not added because no member uses
		// that annotation.
		if (slots != null && !slots.isEmpty()) {
			addImport(ast, cu, DATA_MODELS_PKG + IDATA_ANNOTATION_CLASS);
			// Fields and methods are gathered in separate lists and appended after the loop, so
			// the printed class lists every field first and then every method, each group in slot
			// order.
			List<MethodDeclaration> methods = new ArrayList<>();
			List<FieldDeclaration> fields = new ArrayList<>();
			for (SlotModel slot : slots) {
				// Imports are added per slot, so two slots of the same type contribute their
				// imports twice; addImport appends without looking at what is already present.
				addImports(cu, projectName, slot, containerPath, ast);
				fields.add(createFieldDeclaration(slot, ast));
				methods.add(createGetterMethod(slot, ast, existingMethods));
				methods.add(createSetterMethod(slot, ast, existingMethods));
				// Single numeric slots other than BYTE_ARRAY_TYPE get a setter taking the
				// StringDataTypeModel type, then one taking the LongDataTypeModel type for
				// DOUBLE_TYPE slots or the DoubleDataTypeModel type for the others, except
				// CHARACTER_TYPE slots, which keep only the string variant.
				if (slot.getDataType().isNumeric() && !slot.isMultiSlot()
						&& slot.getDataType().getDataType() != BYTE_ARRAY_TYPE) {
					methods.add(createSetterMethodForNumericType(slot, ast, existingMethods, new StringDataTypeModel()));
					if (slot.getDataType().getDataType() == DOUBLE_TYPE) {
						methods.add(createSetterMethodForNumericType(slot, ast, existingMethods, new LongDataTypeModel()));
					} else if (slot.getDataType().getDataType() != CHARACTER_TYPE) {
						methods.add(
								createSetterMethodForNumericType(slot, ast, existingMethods, new DoubleDataTypeModel()));
					}
				}
				// Multislots get index-based setters. As in the single-value case, code 11 is
				// excluded from the numeric variants here.
				if (slot.isMultiSlot()) {
					methods.add(createIndexSetterMethod(slot, ast, existingMethods));
					// The element-level converting setters follow the same selection as for single
					// slots: string variant first, then the long variant for DOUBLE_TYPE or the
					// double variant for everything except CHARACTER_TYPE.
					if (slot.getDataType().isNumeric() && slot.getDataType().getDataType() != BYTE_ARRAY_TYPE) {
						methods.add(createIndexSetterMethodForNumericType(slot, ast, existingMethods,
								new StringDataTypeModel()));
						if (slot.getDataType().getDataType() == DOUBLE_TYPE) {
							methods.add(createIndexSetterMethodForNumericType(slot, ast, existingMethods,
									new LongDataTypeModel()));
						} else if (slot.getDataType().getDataType() != CHARACTER_TYPE) {
							methods.add(createIndexSetterMethodForNumericType(slot, ast, existingMethods,
									new DoubleDataTypeModel()));
						}
					}
					// STRING_TABLE_TYPE slots are indexed twice, and for them the Object overloads
					// and the insert, append and remove methods are not generated; they keep the
					// index setters and the initialiser.
					if (slot.getDataType().getDataType() != STRING_TABLE_TYPE) {
						// Object-parameter overloads appear only for non-primitive types other
						// than OBJECT_TYPE; each casts its argument to the element type.
						if (!slot.getDataType().isPrimitiveType()
								&& slot.getDataType().getDataType() != OBJECT_TYPE) {
							// These are created before the typed insert and append methods, so
							// their names are requested from the naming helpers, with the shared
							// map, ahead of the typed ones.
							methods.add(createIndexSetterObjectMethod(slot, ast, existingMethods));
							methods.add(createInsertElementObjectMethod(slot, ast, existingMethods));
							methods.add(createAppendElementObjectMethod(slot, ast, existingMethods));
						}
						methods.add(createInsertElementMethod(slot, ast, existingMethods));
						methods.add(createAppendElementMethod(slot, ast, existingMethods));
						methods.add(createRemoveElementMethod(slot, ast, existingMethods));
					}
					// Every multislot, STRING_TABLE_TYPE included, gets an initialiser that
					// allocates its array from given sizes.
					methods.add(createArrayInitializerMethod(slot, ast, existingMethods));
				}
			}
			fields.forEach(f -> mainType.bodyDeclarations().add(f));
			methods.forEach(m -> mainType.bodyDeclarations().add(m));
			return cu.toString();
		}
		return cu.toString();
	}

	/**
	 * Imports for the class annotation and the superclass, which every generated class references.
	 */
	private static void addKnownImports(AST ast, CompilationUnit cu) {
		addImport(ast, cu, DATA_MODELS_PKG + IRULE_ANNOTATION_CLASS);
		addImport(ast, cu, DATA_MODELS_PKG + AbstractBaseDataModel.class.getSimpleName());
	}

	/**
	 * Adds the imports for a single element based on the slot's datatype.
	 *
	 * @param cu
	 *            Compilation unit to which the imports must be added
	 * @param projectName
	 *            name of the project in which the model builder is running
	 * @param slot
	 *            Slot for which the import is required
	 * @param dataModelPath
	 *            location for the data model
	 * @param ast
	 *            {@link AST} object used for creating the units
	 */
	private static void addImports(CompilationUnit cu, String projectName, SlotModel slot, String dataModelPath,
			AST ast) {
		// Imports are added only when the data type reports they are required for this container
		// path, and null entries are skipped. For DEFTEMPLATE_TYPE slots each import is first
		// passed through assertValidPackageNameForProject with the project name, and its returned
		// value is what gets imported.
		DataTypeModel dataType = slot.getDataType();
		if (dataType.isImportStatementRequired(dataModelPath)) {
			for (String dtImport : dataType.getJavaImports()) {
				if (dtImport != null) {
					if (dataType.getDataType() == DEFTEMPLATE_TYPE) {
						dtImport = DataModelHelperUtils.assertValidPackageNameForProject(dtImport, projectName);
					}
					addImport(ast, cu, dtImport);
				}
			}
		}
	}

	/**
	 * Creates and returns an instance of {@link TypeDeclaration} given the
	 * basic parameters.
	 *
	 * @param projectName
	 *            name of the project in which the method is running
	 * @param clsName
	 *            name of the class being generated
	 * @param dmName
	 *            name of the data model
	 * @param schemaPayloadElement
	 *            qualified path of the event payload element. This will be used
	 *            in the event data model
	 * @param ast
	 *            {@link AST} object used for creating the units
	 *
	 * @return instance of {@link TypeDeclaration} for the class being generated
	 */
	private static TypeDeclaration createMainType(String projectName, String clsName, String dmName,
			String schemaPayloadElement, AST ast) {
		// Builds the class header: an IRuleAnnotation with the string members RuleProjectName,
		// DataModelName and EventTypeName, then the public modifier, the class name, and
		// AbstractBaseDataModel as superclass. The annotation is added to the modifiers list
		// before the keyword, so it prints above public class.
		TypeDeclaration typeDeclaration = ast.newTypeDeclaration();
		typeDeclaration.setInterface(false);
		// Add annotations
		NormalAnnotation na = ast.newNormalAnnotation();
		na.setTypeName(ast.newSimpleName(IRuleAnnotation.class.getSimpleName()));
		MemberValuePair pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("RuleProjectName"));
		StringLiteral value = ast.newStringLiteral();
		value.setLiteralValue(projectName);
		pair.setValue(value);
		na.values().add(pair);
		pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("DataModelName"));
		value = ast.newStringLiteral();
		value.setLiteralValue(dmName);
		pair.setValue(value);
		na.values().add(pair);
		// EventTypeName defaults to an empty string literal, so the annotation always carries all
		// three members even without a payload element.
		String etName = "";

		// Splits at the last colon: urn:orders:Order becomes {urn:orders}Order. A non-blank value
		// must contain a colon, because lastIndexOf returns -1 otherwise and substring(0, -1)
		// throws StringIndexOutOfBoundsException. Only the blank test uses trim; the split works
		// on the untrimmed text.
		if (schemaPayloadElement != null && schemaPayloadElement.trim().length() > 0) {
			int lastColon = schemaPayloadElement.lastIndexOf(COLON);
			etName = OPEN_CURLY + schemaPayloadElement.substring(0, lastColon) + CLOSED_CURLY
					+ schemaPayloadElement.substring(lastColon + 1);
		}
		pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("EventTypeName"));
		value = ast.newStringLiteral();
		value.setLiteralValue(etName);
		pair.setValue(value);
		na.values().add(pair);
		typeDeclaration.modifiers().add(na);
		typeDeclaration.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.PUBLIC_KEYWORD));
		typeDeclaration.setName(ast.newSimpleName(clsName));
		typeDeclaration.setSuperclassType(
				ast.newSimpleType(ast.newSimpleName(AbstractBaseDataModel.class.getSimpleName())));
		return typeDeclaration;
	}

	/**
	 * Create and return a {@link FieldDeclaration} given the slot's details
	 *
	 * @param slot
	 *            Slot for which the declaration is required
	 * @param ast
	 *            {@link AST} object used for creating the units
	 *
	 * @return {@link FieldDeclaration} for the Slot
	 */
	private static FieldDeclaration createFieldDeclaration(SlotModel slot, AST ast) {
		// The field name comes from getSlotNameForClass on the slot name and original field
		// position. Every generator method for this slot recomputes that same name, which is how
		// their this.name accesses all reach this field; the type comes from getASTType with the
		// slot's multislot flag.
		DataTypeModel dataType = slot.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(slotInternalName));
		FieldDeclaration fd = ast.newFieldDeclaration(vdf);
		fd.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.PRIVATE_KEYWORD));
		Type type = DataModelBuilderHelper.getASTType(dataType, slot.isMultiSlot(), ast);
		fd.setType(type);
		return fd;
	}

	/**
	 * Create and return the MethodDeclaration for the slot's getter method
	 *
	 * @param slot
	 *            Slot for which the getter method must be created
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the getter method
	 *
	 */
	private static MethodDeclaration createGetterMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// The getter returns this.field with the same type the field declaration uses, computed by
		// the same getASTType call, and carries its own freshly built IDataAnnotation.
		DataTypeModel dataType = slot.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		// A new Type node is made for each use rather than shared with the field, because a JDT
		// node can be attached to only one parent.
		Type getterType = DataModelBuilderHelper.getASTType(dataType, slot.isMultiSlot(), ast);
		String getterMethodName = DataModelHelperUtils.getGetterMethodName(slot, existingMethods, false);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, getterMethodName,
				createAnnotations(ast, slot, slotInternalName));
		methodDeclaration.setReturnType2(getterType);
		Block block = ast.newBlock();
		ReturnStatement rs = ast.newReturnStatement();
		rs.setExpression(createThisFieldAccess(ast, slotInternalName));
		block.statements().add(rs);
		methodDeclaration.setBody(block);
		return methodDeclaration;
	}

	/**
	 * Returns the {@link NormalAnnotation} for the given slot and the slot's
	 * internal name. This will be added as an annotation to the fields of the
	 * class
	 *
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param slot
	 *            Slot for which the annotation must be created
	 * @param slotInternalName
	 *            name of the slot
	 *
	 * @return {@link NormalAnnotation} for the slot
	 */
	private static NormalAnnotation createAnnotations(AST ast, SlotModel slot, String slotInternalName) {
		// Builds a new IDataAnnotation with five members: OriginalFieldName is the slot's own
		// name, FieldName the generated field name, then SlotKey, Position and CameFromFloat.
		// Callers invoke this once per annotated method because the returned node can sit in only
		// one modifiers list.
		DataTypeModel dataType = slot.getDataType();
		String origName = slot.getSlotName();
		String slotKey = slot.getKey();
		int position = slot.getPosition();
		NormalAnnotation na = ast.newNormalAnnotation();
		na.setTypeName(ast.newSimpleName(IDataAnnotation.class.getSimpleName()));
		MemberValuePair pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("OriginalFieldName"));
		StringLiteral value = ast.newStringLiteral();
		value.setLiteralValue(origName);
		pair.setValue(value);
		na.values().add(pair);
		pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("FieldName"));
		value = ast.newStringLiteral();
		value.setLiteralValue(slotInternalName);
		pair.setValue(value);
		na.values().add(pair);

		pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("SlotKey"));
		value = ast.newStringLiteral();
		value.setLiteralValue(slotKey);
		pair.setValue(value);
		na.values().add(pair);

		pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("Position"));
		// Position is written as a decimal int literal, e.g. slot position 3 prints Position=3.
		NumberLiteral nValue = ast.newNumberLiteral(Integer.toString(position));
		pair.setValue(nValue);
		na.values().add(pair);
		// The short-circuit && means the DoubleDataTypeModel cast runs only when the type code is
		// DOUBLE_TYPE; for every other type CameFromFloat prints as false.
		boolean cameFromFloat = dataType.getDataType() == DOUBLE_TYPE
				&& ((DoubleDataTypeModel) dataType).cameFromFloat();
		pair = ast.newMemberValuePair();
		pair.setName(ast.newSimpleName("CameFromFloat"));
		BooleanLiteral bValue = ast.newBooleanLiteral(cameFromFloat);
		pair.setValue(bValue);
		na.values().add(pair);
		return na;

	}

	/**
	 * Create and return the MethodDeclaration for the slot's setter method
	 *
	 * @param slot
	 *            Slot for which the setter method must be created
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the setter method
	 *
	 */
	private static MethodDeclaration createSetterMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// Plain setter: the parameter has the field's own type and is assigned unchanged, so a
		// null argument simply stores null. The parameter name is derived from the field name
		// through getParamName.
		DataTypeModel dataType = slot.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		Type setterType = DataModelBuilderHelper.getASTType(dataType, slot.isMultiSlot(), ast);
		// The slot's own type code is passed for naming here, while the converting setters pass
		// their parameter model's code, so each setter variant is named for the type it accepts.
		String setterMethodName = DataModelHelperUtils.getSetterMethodName(slot, existingMethods, false,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, setterMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(setterType);
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		Block block = ast.newBlock();
		Assignment asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		asgn.setRightHandSide(ast.newSimpleName(paramName));
		block.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(block);
		return methodDeclaration;
	}

	/**
	 * Builds a setter taking the dataTypeModel type and converting it to the slot's type. A
	 * DoubleDataTypeModel parameter is unboxed with the method matching the slot type; any other
	 * parameter goes through getClassInstanceCreationFor. For non-character slots the body prints
	 * as if (p != null) { this.f = conversion; } else { this.f = null; }, so null clears the
	 * field.
	 */
	private static MethodDeclaration createSetterMethodForNumericType(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods, DataTypeModel dataTypeModel) {
		DataTypeModel dataType = slot.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		// Parameter type and the type code used for naming both come from dataTypeModel, not the
		// slot, so e.g. an INTEGER_TYPE slot gets distinct string and double variants next to its
		// plain setter.
		Type setterType = DataModelBuilderHelper.getASTType(dataTypeModel, slot.isMultiSlot(), ast);
		String setterMethodName = DataModelHelperUtils.getSetterMethodName(slot, existingMethods, false,
				dataTypeModel.getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, setterMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(setterType);
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		Block block = ast.newBlock();
		methodDeclaration.setBody(block);
		// Character slots get the body if (p == null) { this.f = null; return; } if (p.length() ==
		// 1) { this.f = new T(p.charAt(0)); }. A string of any other length, such as ab or the
		// empty string, leaves the field unchanged.
		boolean isChar = dataType.getDataType() == CHARACTER_TYPE;
		if (isChar) {
			IfStatement ifStmt1 = ast.newIfStatement();
			InfixExpression leftIfe1 = ast.newInfixExpression();
			leftIfe1.setLeftOperand(ast.newSimpleName(paramName));
			leftIfe1.setOperator(InfixExpression.Operator.EQUALS);
			leftIfe1.setRightOperand(ast.newNullLiteral());
			ifStmt1.setExpression(leftIfe1);
			Block block1 = ast.newBlock();
			Assignment asgn1 = ast.newAssignment();
			asgn1.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
			asgn1.setRightHandSide(ast.newNullLiteral());
			block1.statements().add(ast.newExpressionStatement(asgn1));
			block1.statements().add(ast.newReturnStatement());
			ifStmt1.setThenStatement(block1);
			block.statements().add(ifStmt1);

			IfStatement charIfStmt = ast.newIfStatement();
			InfixExpression rightIfe = ast.newInfixExpression();
			MethodInvocation mi = ast.newMethodInvocation();
			mi.setName(ast.newSimpleName(LENGTH));
			mi.setExpression(ast.newSimpleName(paramName));
			rightIfe.setLeftOperand(mi);
			rightIfe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
			rightIfe.setOperator(InfixExpression.Operator.EQUALS);
			charIfStmt.setExpression(rightIfe);
			block.statements().add(charIfStmt);
			// From here on block refers to the then-block of the length test, so the assignment
			// appended further down lands inside that test.
			block = ast.newBlock();
			charIfStmt.setThenStatement(block);
		}
		Assignment asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		// For the double variant the slot type selects the narrowing call: a LONG_TYPE slot prints
		// this.f = p.longValue(), a SHORT_TYPE slot this.f = p.shortValue().
		if (dataTypeModel.getDataType() == DOUBLE_TYPE) {
			MethodInvocation mi = ast.newMethodInvocation();
			switch (dataType.getDataType()) {
			case BYTE_TYPE:
				mi.setName(ast.newSimpleName(BYTE_VALUE));
				break;
			case INTEGER_TYPE:
				mi.setName(ast.newSimpleName(INT_VALUE));
				break;
			case LONG_TYPE:
				mi.setName(ast.newSimpleName(LONG_VALUE));
				break;
			case SHORT_TYPE:
				mi.setName(ast.newSimpleName(SHORT_VALUE));
				break;
			}
			mi.setExpression(ast.newSimpleName(paramName));
			asgn.setRightHandSide(mi);
		} else {
			// Any other variant converts through the slot's type, e.g. an INTEGER_TYPE slot with
			// the string variant prints T.valueOf(p) with T as getASTType names it.
			asgn.setRightHandSide(getClassInstanceCreationFor(ast, dataType, paramName));
		}
		// The null-guarded if/else is attached only for non-character slots; character slots
		// already returned on null above, so their assignment goes straight into the length-check
		// block.
		IfStatement ifStmt = ast.newIfStatement();
		InfixExpression leftIfe = ast.newInfixExpression();
		leftIfe.setLeftOperand(ast.newSimpleName(paramName));
		leftIfe.setOperator(InfixExpression.Operator.NOT_EQUALS);
		leftIfe.setRightOperand(ast.newNullLiteral());
		ifStmt.setExpression(leftIfe);
		if (!isChar) {
			Block ifBlock = ast.newBlock();
			ifBlock.statements().add(ast.newExpressionStatement(asgn));
			ifStmt.setThenStatement(ifBlock);
			Block elseBlock = ast.newBlock();
			Assignment elseAsgn = ast.newAssignment();
			elseAsgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
			elseAsgn.setRightHandSide(ast.newNullLiteral());
			elseBlock.statements().add(ast.newExpressionStatement(elseAsgn));
			ifStmt.setElseStatement(elseBlock);
			block.statements().add(ifStmt);
		} else {
			block.statements().add(ast.newExpressionStatement(asgn));
		}
		return methodDeclaration;
	}

	/**
	 * Create and return the MethodDeclaration for the slot's index based setter
	 * method.
	 *
	 * @param slot
	 *            Slot for which the setter method must be created
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the index based setter method
	 *
	 */
	private static MethodDeclaration createIndexSetterMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// Stores one element: this.f[idx1] = p, or this.f[idx1][idx2] = p for STRING_TABLE_TYPE.
		// The parameter type is getASTType with the multislot flag false. The generated body has
		// no bounds or null test, so the array must exist already, e.g. from the initialiser, and
		// an index outside it throws ArrayIndexOutOfBoundsException at run time.
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		Type setterType = DataModelBuilderHelper.getASTType(dataType, false, ast);
		String setterMethodName = DataModelHelperUtils.getSetterMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, setterMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(setterType);
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		// STRING_TABLE_TYPE adds a second int parameter idx2 after idx1; the same check recurs in
		// every index-based generator.
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(IDX2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block block = ast.newBlock();
		Assignment asgn = ast.newAssignment();
		ArrayAccess aAccess1 = ast.newArrayAccess();
		aAccess1.setArray(createThisFieldAccess(ast, slotInternalName));
		aAccess1.setIndex(ast.newSimpleName(IDX1_PARAM));
		// The second ArrayAccess wraps the first, so the printed target reads this.f[idx1][idx2].
		if (value == STRING_TABLE_TYPE) {
			ArrayAccess aAccess2 = ast.newArrayAccess();
			aAccess2.setIndex(ast.newSimpleName(IDX2_PARAM));
			aAccess2.setArray(aAccess1);
			asgn.setLeftHandSide(aAccess2);
		} else {
			asgn.setLeftHandSide(aAccess1);
		}
		asgn.setRightHandSide(ast.newSimpleName(paramName));
		block.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(block);
		return methodDeclaration;
	}

	/**
	 *
	 * Create and return the MethodDeclaration for inserting an element to the
	 * list of slots given as the index.
	 *
	 * @param slot
	 *            Slot for which the insert element method must be created
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} insert element method
	 *
	 */
	private static MethodDeclaration createInsertElementObjectMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// Object overload of insert: casts p to the element type and calls a method with this
		// method's own name, passing idx1 and, for STRING_TABLE_TYPE, idx2. With the cast
		// argument, Java overload resolution picks the more specific same-named overload that
		// takes the element type.
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		String insertMethodName = DataModelHelperUtils.getInsertMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, insertMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newSimpleType(ast.newSimpleName(Object.class.getSimpleName())));
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(IDX2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block methodBlock = ast.newBlock();
		MethodInvocation mi = ast.newMethodInvocation();
		mi.setName(ast.newSimpleName(insertMethodName));
		CastExpression ce = ast.newCastExpression();
		ce.setExpression(ast.newSimpleName(paramName));
		ce.setType(DataModelBuilderHelper.getASTType(dataType, false, ast));
		mi.arguments().add(ce);
		mi.arguments().add(ast.newSimpleName(IDX1_PARAM));
		if (value == STRING_TABLE_TYPE) {
			mi.arguments().add(ast.newSimpleName(IDX2_PARAM));
		}
		methodBlock.statements().add(ast.newExpressionStatement(mi));
		methodDeclaration.setBody(methodBlock);
		return methodDeclaration;
	}

	/**
	 * Create and return the MethodDeclaration for adding an element to the list
	 * of slots.
	 *
	 * @param slot
	 *            Slot for which the method must be added
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the add element method
	 *
	 */
	private static MethodDeclaration createAppendElementMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// The generated body grows the array by one. A null field becomes new T[]{p}; otherwise a
		// new array of length + 1 receives all old elements and p goes into the last position.
		// Then this.f = templist. E.g. [a, b] plus c gives [a, b, c]; a null field plus c gives
		// [c].
		DataTypeModel dataType = slot.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		String appendMethodName = DataModelHelperUtils.getAppendMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		// No annotation is passed, so the typed append method carries only the public modifier,
		// unlike the typed insert and setters.
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, appendMethodName, null);
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(DataModelBuilderHelper.getASTType(dataType, false, ast));
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		// templist starts as null and is assigned on both branches before it replaces the field at
		// the end.
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(TEMPLIST));
		vdf.setInitializer(ast.newNullLiteral());
		VariableDeclarationStatement vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		Block methodBlock = ast.newBlock();
		methodBlock.statements().add(vds);
		IfStatement outerIf = ast.newIfStatement();
		InfixExpression infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.EQUALS);
		infe.setLeftOperand(createThisFieldAccess(ast, slotInternalName));
		infe.setRightOperand(ast.newNullLiteral());
		outerIf.setExpression(infe);
		Block outerThenBlock = ast.newBlock();
		Assignment asgn = ast.newAssignment();
		asgn.setLeftHandSide(ast.newSimpleName(TEMPLIST));
		ArrayCreation ac = ast.newArrayCreation();
		ac.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		ArrayInitializer ai = ast.newArrayInitializer();
		ai.expressions().add(ast.newSimpleName(paramName));
		ac.setInitializer(ai);
		asgn.setRightHandSide(ac);
		outerThenBlock.statements().add(ast.newExpressionStatement(asgn));
		outerIf.setThenStatement(outerThenBlock);
		Block elseBlock = ast.newBlock();
		asgn = ast.newAssignment();
		asgn.setLeftHandSide(ast.newSimpleName(TEMPLIST));
		ac = ast.newArrayCreation();
		ac.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		// The operator is left at the JDT default for a new InfixExpression, which is PLUS, so the
		// dimension prints as this.f.length + 1.
		InfixExpression ife = ast.newInfixExpression();
		ife.setLeftOperand(createFieldAccessLength(ast, slotInternalName));
		ife.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		ac.dimensions().add(ife);
		asgn.setRightHandSide(ac);
		elseBlock.statements().add(ast.newExpressionStatement(asgn));
		MethodInvocation mi = ast.newMethodInvocation();
		mi.setName(ast.newSimpleName(ARRAYCOPY));
		mi.setExpression(ast.newSimpleName(SYSTEM));
		mi.arguments().add(createThisFieldAccess(ast, slotInternalName));
		mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
		mi.arguments().add(ast.newSimpleName(TEMPLIST));
		mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
		// Copies every existing element to the front of the new array; the added element then goes
		// at templist.length - 1, e.g. index 2 for a new length of 3.
		mi.arguments().add(createFieldAccessLength(ast, slotInternalName));
		elseBlock.statements().add(ast.newExpressionStatement(mi));
		asgn = ast.newAssignment();
		ArrayAccess aAccess = ast.newArrayAccess();
		aAccess.setArray(ast.newSimpleName(TEMPLIST));
		ife = ast.newInfixExpression();
		ife.setOperator(InfixExpression.Operator.MINUS);
		ife.setLeftOperand(ast.newQualifiedName(ast.newSimpleName(TEMPLIST), ast.newSimpleName(LENGTH)));
		ife.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		aAccess.setIndex(ife);
		asgn.setLeftHandSide(aAccess);
		asgn.setRightHandSide(ast.newSimpleName(paramName));
		elseBlock.statements().add(ast.newExpressionStatement(asgn));
		outerIf.setElseStatement(elseBlock);
		methodBlock.statements().add(outerIf);
		asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		asgn.setRightHandSide(ast.newSimpleName(TEMPLIST));
		methodBlock.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(methodBlock);
		return methodDeclaration;
	}

	/**
	 * Create and return the MethodDeclaration for insert an element at the
	 * given index
	 *
	 * @param slot
	 *            Slot for which the method must be added
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the insert element method
	 *
	 */
	private static MethodDeclaration createInsertElementMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// The generated body makes room at idx1. For a non-null field, a new array of length + 1,
		// or idx1 + 1 when idx1 lies past the end, receives the old elements, with those from idx1
		// onward shifted right by one, and replaces the field. A null field becomes an array of
		// idx1 + 1 elements. Finally this.f[idx1] = p.
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		String insertMethodName = DataModelHelperUtils.getInsertMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, insertMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(DataModelBuilderHelper.getASTType(dataType, false, ast));
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(IDX2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block methodBlock = ast.newBlock();
		IfStatement outerIf = ast.newIfStatement();
		InfixExpression infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.NOT_EQUALS);
		infe.setLeftOperand(createThisFieldAccess(ast, slotInternalName));
		infe.setRightOperand(ast.newNullLiteral());
		outerIf.setExpression(infe);
		Block outerThenBlock = ast.newBlock();
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(LEN));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.PLUS);
		infe.setLeftOperand(createFieldAccessLength(ast, slotInternalName));
		infe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		vdf.setInitializer(infe);
		VariableDeclarationStatement vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(ast.newPrimitiveType(PrimitiveType.INT));
		outerThenBlock.statements().add(vds);
		vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(COPYLEN));
		vdf.setInitializer(ast.newNumberLiteral(Integer.toString(1)));
		vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(ast.newPrimitiveType(PrimitiveType.INT));
		outerThenBlock.statements().add(vds);
		// When idx1 is beyond the end, len becomes idx1 + 1 and copyLen keeps 1; otherwise copyLen
		// counts the elements from idx1 to the end. E.g. length 3 and idx1 1 give len 4 and
		// copyLen 2; idx1 5 gives len 6.
		IfStatement innerIf = ast.newIfStatement();
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.GREATER);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		infe.setRightOperand(createFieldAccessLength(ast, slotInternalName));
		innerIf.setExpression(infe);
		Block innerThenBlock = ast.newBlock();
		Assignment asgn = ast.newAssignment();
		asgn.setLeftHandSide(ast.newSimpleName(LEN));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.PLUS);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		infe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		asgn.setRightHandSide(infe);
		innerThenBlock.statements().add(ast.newExpressionStatement(asgn));
		innerIf.setThenStatement(innerThenBlock);
		Block innerElseBlock = ast.newBlock();
		asgn = ast.newAssignment();
		asgn.setLeftHandSide(ast.newSimpleName(COPYLEN));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.MINUS);
		infe.setLeftOperand(createFieldAccessLength(ast, slotInternalName));
		infe.setRightOperand(ast.newSimpleName(IDX1_PARAM));
		asgn.setRightHandSide(infe);
		innerElseBlock.statements().add(ast.newExpressionStatement(asgn));
		innerIf.setElseStatement(innerElseBlock);
		outerThenBlock.statements().add(innerIf);
		vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(TEMPLIST));
		ArrayCreation ac = ast.newArrayCreation();
		ac.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		ac.dimensions().add(ast.newSimpleName(LEN));
		vdf.setInitializer(ac);
		vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		outerThenBlock.statements().add(vds);
		// The whole old array is copied first, so elements before idx1 are already in place and,
		// when idx1 is past the end, the positions up to idx1 hold default values.
		MethodInvocation mi = ast.newMethodInvocation();
		mi.setName(ast.newSimpleName(ARRAYCOPY));
		mi.setExpression(ast.newSimpleName(SYSTEM));
		mi.arguments().add(createThisFieldAccess(ast, slotInternalName));
		mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
		mi.arguments().add(ast.newSimpleName(TEMPLIST));
		mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
		mi.arguments().add(createFieldAccessLength(ast, slotInternalName));
		outerThenBlock.statements().add(ast.newExpressionStatement(mi));
		// The shift runs only when idx1 is inside the old array: for [a, b, c] and idx1 1,
		// templist goes from [a, b, c, null] to [a, b, b, c], and the final store makes [a, x, b,
		// c]. With idx1 equal to the length, the test fails and nothing is shifted.
		innerIf = ast.newIfStatement();
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.LESS);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		infe.setRightOperand(createFieldAccessLength(ast, slotInternalName));
		innerIf.setExpression(infe);
		innerThenBlock = ast.newBlock();
		mi = ast.newMethodInvocation();
		mi.setName(ast.newSimpleName(ARRAYCOPY));
		mi.setExpression(ast.newSimpleName(SYSTEM));
		mi.arguments().add(createThisFieldAccess(ast, slotInternalName));
		mi.arguments().add(ast.newSimpleName(IDX1_PARAM));
		mi.arguments().add(ast.newSimpleName(TEMPLIST));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.PLUS);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		infe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		mi.arguments().add(infe);
		mi.arguments().add(ast.newSimpleName(COPYLEN));
		innerThenBlock.statements().add(ast.newExpressionStatement(mi));
		innerIf.setThenStatement(innerThenBlock);
		outerThenBlock.statements().add(innerIf);
		asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		asgn.setRightHandSide(ast.newSimpleName(TEMPLIST));
		outerThenBlock.statements().add(ast.newExpressionStatement(asgn));
		outerIf.setThenStatement(outerThenBlock);
		// A null field becomes an array just large enough to hold idx1, so inserting at 2 into a
		// null field yields three elements with p last and the first two at their default value.
		Block elseBlock = ast.newBlock();
		asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		ac = ast.newArrayCreation();
		ac.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.PLUS);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		infe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		ac.dimensions().add(infe);
		asgn.setRightHandSide(ac);
		elseBlock.statements().add(ast.newExpressionStatement(asgn));
		outerIf.setElseStatement(elseBlock);
		methodBlock.statements().add(outerIf);
		// The element store comes after both branches, so it writes into whichever array now backs
		// the field.
		asgn = ast.newAssignment();
		ArrayAccess aAccess1 = ast.newArrayAccess();
		aAccess1.setArray(createThisFieldAccess(ast, slotInternalName));
		aAccess1.setIndex(ast.newSimpleName(IDX1_PARAM));
		asgn.setLeftHandSide(aAccess1);
		asgn.setRightHandSide(ast.newSimpleName(paramName));
		methodBlock.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(methodBlock);
		return methodDeclaration;
	}

	/**
	 * Creates and return the MethodDeclaration which removes an element at the
	 * given index position from the list
	 *
	 * @param slot
	 *            Slot for which the method must be added
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            list of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the remove element method
	 *
	 */
	private static MethodDeclaration createRemoveElementMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// The generated body removes the element at idx1 by building an array one shorter: the
		// elements before idx1 are copied, then, unless idx1 is the last index, the elements after
		// it, and the new array replaces the field. E.g. [a, b, c, d] with idx1 1 gives [a, c, d].
		DataTypeModel dataType = slot.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		String removeMethodName = DataModelHelperUtils.getRemoveMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		// The SuppressWarnings("unused") annotation on the method covers the test local, which is
		// assigned but never read.
		SingleMemberAnnotation annotation = ast.newSingleMemberAnnotation();
		annotation.setTypeName(ast.newSimpleName(SuppressWarnings.class.getSimpleName()));
		StringLiteral stringLiteral = ast.newStringLiteral();
		stringLiteral.setLiteralValue(UNUSED);
		annotation.setValue(stringLiteral);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, removeMethodName, annotation);
		Block methodBlock = ast.newBlock();
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		// int length = ...
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		// The local named length caches this.f.length; the field must be non-null when the
		// generated method runs, or that read throws NullPointerException.
		vdf.setName(ast.newSimpleName(LENGTH));
		vdf.setInitializer(createFieldAccessLength(ast, slotInternalName));
		VariableDeclarationStatement vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(ast.newPrimitiveType(PrimitiveType.INT));
		methodBlock.statements().add(vds);
		// <type> test = this.<field>[idx1]
		vdf = ast.newVariableDeclarationFragment();
		// Reading this.f[idx1] first makes an out-of-range index throw
		// ArrayIndexOutOfBoundsException before any new array is allocated or the field is
		// replaced.
		vdf.setName(ast.newSimpleName(TEST_NAME));
		ArrayAccess aAccess1 = ast.newArrayAccess();
		aAccess1.setArray(createThisFieldAccess(ast, slotInternalName));
		aAccess1.setIndex(ast.newSimpleName(IDX1_PARAM));
		vdf.setInitializer(aAccess1);
		vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(DataModelBuilderHelper.getASTType(dataType, false, ast));
		methodBlock.statements().add(vds);
		// templist = ...
		vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(TEMPLIST));
		ArrayCreation ac = ast.newArrayCreation();
		ac.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		InfixExpression infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.MINUS);
		infe.setLeftOperand(ast.newSimpleName(LENGTH));
		infe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		// The new array has length - 1 elements, so removing from a one-element array leaves an
		// empty array rather than null.
		ac.dimensions().add(infe);
		vdf.setInitializer(ac);
		vds = ast.newVariableDeclarationStatement(vdf);
		vds.setType(ast.newArrayType(DataModelBuilderHelper.getASTType(dataType, false, ast)));
		methodBlock.statements().add(vds);
		// arraycopy
		MethodInvocation mi = ast.newMethodInvocation();
		// The first copy moves the idx1 elements that precede the removed one; for idx1 0 it
		// copies nothing.
		mi.setName(ast.newSimpleName(ARRAYCOPY));
		mi.setExpression(ast.newSimpleName(SYSTEM));
		mi.arguments().add(createThisFieldAccess(ast, slotInternalName));
		mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
		mi.arguments().add(ast.newSimpleName(TEMPLIST));
		mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
		mi.arguments().add(ast.newSimpleName(IDX1_PARAM));
		methodBlock.statements().add(ast.newExpressionStatement(mi));
		// The tail copy runs only when idx1 < length - 1 and moves length - idx1 - 1 elements from
		// idx1 + 1 down to idx1. For length 4 and idx1 1 that is 2 elements; for idx1 3, the last
		// index, the call is skipped.
		IfStatement ifStmt = ast.newIfStatement();
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.LESS);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		InfixExpression infe2 = ast.newInfixExpression();
		infe2.setOperator(InfixExpression.Operator.MINUS);
		infe2.setLeftOperand(ast.newSimpleName(LENGTH));
		infe2.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		infe.setRightOperand(infe2);
		ifStmt.setExpression(infe);
		Block thenBlock = ast.newBlock();
		mi = ast.newMethodInvocation();
		mi.setName(ast.newSimpleName(ARRAYCOPY));
		mi.setExpression(ast.newSimpleName(SYSTEM));
		mi.arguments().add(createThisFieldAccess(ast, slotInternalName));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.PLUS);
		infe.setLeftOperand(ast.newSimpleName(IDX1_PARAM));
		infe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
		mi.arguments().add(infe);
		mi.arguments().add(ast.newSimpleName(TEMPLIST));
		mi.arguments().add(ast.newSimpleName(IDX1_PARAM));
		infe = ast.newInfixExpression();
		infe.setOperator(InfixExpression.Operator.MINUS);
		infe.setLeftOperand(ast.newSimpleName(LENGTH));
		infe.setRightOperand(ast.newSimpleName(IDX1_PARAM));
		// Adding 1 as an extended operand prints a single chain, length - idx1 - 1, instead of
		// nested expressions.
		infe.extendedOperands().add(ast.newNumberLiteral(Integer.toString(1)));
		mi.arguments().add(infe);
		thenBlock.statements().add(ast.newExpressionStatement(mi));
		ifStmt.setThenStatement(thenBlock);
		methodBlock.statements().add(ifStmt);
		Assignment asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		asgn.setRightHandSide(ast.newSimpleName(TEMPLIST));
		methodBlock.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(methodBlock);
		return methodDeclaration;
	}

	/**
	 * Element-level counterpart of the converting setter: this.f[idx1], or this.f[idx1][idx2] for
	 * STRING_TABLE_TYPE, receives p unboxed, through valueOf, or through new T(p.charAt(0)).
	 * Non-character bodies assign directly. Character bodies wrap the store in if (p != null &&
	 * p.length() == 1), so a null or wrong-length string leaves the element as it was.
	 */
	private static MethodDeclaration createIndexSetterMethodForNumericType(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods, DataTypeModel dataTypeModel) {
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		Type setterType = DataModelBuilderHelper.getASTType(dataTypeModel, false, ast);
		String setterMethodName = DataModelHelperUtils.getSetterMethodName(slot, existingMethods, true,
				dataTypeModel.getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, setterMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(setterType);
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(IDX2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block block = ast.newBlock();
		methodDeclaration.setBody(block);
		// Unlike the single-value variant, a null character argument does not clear anything here;
		// the combined condition simply skips the store.
		boolean isChar = dataType.getDataType() == CHARACTER_TYPE;
		if (isChar) {
			IfStatement ifStmt = null;
			ifStmt = ast.newIfStatement();
			InfixExpression leftIfe = ast.newInfixExpression();
			leftIfe.setLeftOperand(ast.newSimpleName(paramName));
			leftIfe.setOperator(InfixExpression.Operator.NOT_EQUALS);
			leftIfe.setRightOperand(ast.newNullLiteral());
			InfixExpression ifIfe = ast.newInfixExpression();
			InfixExpression rightIfe = ast.newInfixExpression();
			MethodInvocation mi = ast.newMethodInvocation();
			mi.setName(ast.newSimpleName(LENGTH));
			mi.setExpression(ast.newSimpleName(paramName));
			rightIfe.setLeftOperand(mi);
			rightIfe.setRightOperand(ast.newNumberLiteral(Integer.toString(1)));
			rightIfe.setOperator(InfixExpression.Operator.EQUALS);
			ifIfe.setLeftOperand(leftIfe);
			ifIfe.setOperator(InfixExpression.Operator.CONDITIONAL_AND);
			ifIfe.setRightOperand(rightIfe);
			ifStmt.setExpression(ifIfe);
			block.statements().add(ifStmt);
			// block is redirected to the then-block of the combined test, so the assignment built
			// below is placed inside it.
			block = ast.newBlock();
			ifStmt.setThenStatement(block);
		}
		Assignment asgn = ast.newAssignment();
		ArrayAccess aAccess1 = ast.newArrayAccess();
		aAccess1.setArray(createThisFieldAccess(ast, slotInternalName));
		aAccess1.setIndex(ast.newSimpleName(IDX1_PARAM));
		if (value == STRING_TABLE_TYPE) {
			ArrayAccess aAccess2 = ast.newArrayAccess();
			aAccess2.setIndex(ast.newSimpleName(IDX2_PARAM));
			aAccess2.setArray(aAccess1);
			asgn.setLeftHandSide(aAccess2);
		} else {
			asgn.setLeftHandSide(aAccess1);
		}
		// For the double variant the slot type picks the narrowing call, e.g. an INTEGER_TYPE slot
		// prints this.f[idx1] = p.intValue().
		if (dataTypeModel.getDataType() == DOUBLE_TYPE) {
			MethodInvocation mi = ast.newMethodInvocation();
			switch (dataType.getDataType()) {
			case BYTE_TYPE:
				mi.setName(ast.newSimpleName(BYTE_VALUE));
				break;
			case INTEGER_TYPE:
				mi.setName(ast.newSimpleName(INT_VALUE));
				break;
			case LONG_TYPE:
				mi.setName(ast.newSimpleName(LONG_VALUE));
				break;
			case SHORT_TYPE:
				mi.setName(ast.newSimpleName(SHORT_VALUE));
				break;
			}
			mi.setExpression(ast.newSimpleName(paramName));
			asgn.setRightHandSide(mi);
		} else {
			asgn.setRightHandSide(getClassInstanceCreationFor(ast, dataType, paramName));
		}
		block.statements().add(ast.newExpressionStatement(asgn));
		return methodDeclaration;
	}

	/**
	 * Builds the expression that turns the parameter into the slot's type. The cast to SimpleType
	 * requires getASTType with the multislot flag false to return a simple type for this slot;
	 * otherwise ClassCastException is thrown while generating. Character slots give new
	 * T(p.charAt(0)); all others give T.valueOf(p).
	 */
	private static Expression getClassInstanceCreationFor(AST ast, DataTypeModel dataType, String paramName) {
		SimpleType setterType=(SimpleType) DataModelBuilderHelper.getASTType(dataType, false, ast);
		if(dataType.getDataType()==CHARACTER_TYPE) {
			ClassInstanceCreation classInstanceCreation= ast.newClassInstanceCreation();
			classInstanceCreation.setType(setterType);
			MethodInvocation mi= ast.newMethodInvocation();
			mi.arguments().add(ast.newNumberLiteral(Integer.toString(0)));
			mi.setName(ast.newSimpleName(CHAR_AT));
			mi.setExpression(ast.newSimpleName(paramName));
			classInstanceCreation.arguments().add(mi);
			return classInstanceCreation;
		}else {
			MethodInvocation mi= ast.newMethodInvocation();
			mi.setName(ast.newSimpleName(VALUE_OF));
			mi.arguments().add(ast.newSimpleName(paramName));
			// T is printed from the type's name as getASTType built it, e.g. a type named Integer
			// yields Integer.valueOf(p).
			mi.setExpression(ast.newSimpleName(setterType.getName().getFullyQualifiedName()));
			return mi;
		}
	}

	/**
	 * Create and return the MethodDeclaration for the slot's setter method when
	 * the given slot is a multislot
	 *
	 * @param slot
	 *            Slot for which the setter method must be created
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            List of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the setter method
	 *
	 */
	private static MethodDeclaration createIndexSetterObjectMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// Object overload of the index setter: prints this.f[idx1] = (T) p, with [idx2] added for
		// STRING_TABLE_TYPE. In the generated class an argument of the wrong runtime type throws
		// ClassCastException at the cast.
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		Type setterType = DataModelBuilderHelper.getASTType(dataType, false, ast);
		String setterMethodName = DataModelHelperUtils.getSetterMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, setterMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newSimpleType(ast.newSimpleName(Object.class.getSimpleName())));
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(IDX2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block block = ast.newBlock();
		Assignment asgn = ast.newAssignment();
		ArrayAccess aAccess1 = ast.newArrayAccess();
		aAccess1.setArray(createThisFieldAccess(ast, slotInternalName));
		aAccess1.setIndex(ast.newSimpleName(IDX1_PARAM));
		if (value == STRING_TABLE_TYPE) {
			ArrayAccess aAccess2 = ast.newArrayAccess();
			aAccess2.setIndex(ast.newSimpleName(IDX2_PARAM));
			aAccess2.setArray(aAccess1);
			asgn.setLeftHandSide(aAccess2);
		} else {
			asgn.setLeftHandSide(aAccess1);
		}
		CastExpression ce = ast.newCastExpression();
		ce.setExpression(ast.newSimpleName(paramName));
		ce.setType(setterType);
		asgn.setRightHandSide(ce);
		block.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(block);
		return methodDeclaration;
	}

	/**
	 * Object overload of append: casts p to the element type and calls a method bearing this
	 * method's own name with that single argument, so Java's overload resolution hands it to the
	 * same-named overload declared for the element type.
	 */
	private static MethodDeclaration createAppendElementObjectMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		String insertMethodName = DataModelHelperUtils.getAppendMethodName(slot, existingMethods, true,
				slot.getDataType().getDataType());
		String paramName = DataModelHelperUtils.getParamName(slotInternalName);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, insertMethodName,
				createAnnotations(ast, slot, slotInternalName));
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newSimpleType(ast.newSimpleName(Object.class.getSimpleName())));
		svd.setName(ast.newSimpleName(paramName));
		methodDeclaration.parameters().add(svd);
		svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(IDX1_PARAM));
		methodDeclaration.parameters().add(svd);
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(IDX2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block methodBlock = ast.newBlock();
		MethodInvocation mi = ast.newMethodInvocation();
		mi.setName(ast.newSimpleName(insertMethodName));
		CastExpression ce = ast.newCastExpression();
		ce.setExpression(ast.newSimpleName(paramName));
		ce.setType(DataModelBuilderHelper.getASTType(dataType, false, ast));
		mi.arguments().add(ce);
		methodBlock.statements().add(ast.newExpressionStatement(mi));
		methodDeclaration.setBody(methodBlock);
		return methodDeclaration;
	}

	/**
	 * Create and return the MethodDeclaration which initializes the slot based
	 * on the size given for the slot(s)
	 *
	 * @param slot
	 *            Slot for which the method must be added
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param existingMethods
	 *            List of previously encountered methods
	 *
	 * @return {@link MethodDeclaration} for the initialize element method
	 *
	 */
	private static MethodDeclaration createArrayInitializerMethod(SlotModel slot, AST ast,
			Map<String, MethodCheckWrapper> existingMethods) {
		// Prints this.f = new T[sz1], or new T[sz1][sz2] for STRING_TABLE_TYPE, replacing any
		// existing array along with its contents. A negative size throws
		// NegativeArraySizeException in the generated class. No annotation is passed for this
		// method.
		DataTypeModel dataType = slot.getDataType();
		int value = dataType.getDataType();
		String slotInternalName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(),
				slot.getOriginalFieldPosition());
		Type initType = DataModelBuilderHelper.getASTType(dataType, false, ast);
		String initMethodName = DataModelHelperUtils.getInitializerMethodName(slot, existingMethods);
		MethodDeclaration methodDeclaration = createMethodDeclaration(ast, initMethodName, null);
		SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
		svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
		svd.setName(ast.newSimpleName(SIZE1_PARAM));
		methodDeclaration.parameters().add(svd);
		if (value == STRING_TABLE_TYPE) {
			svd = ast.newSingleVariableDeclaration();
			svd.setType(ast.newPrimitiveType(PrimitiveType.INT));
			svd.setName(ast.newSimpleName(SIZE2_PARAM));
			methodDeclaration.parameters().add(svd);
		}
		Block block = ast.newBlock();
		Assignment asgn = ast.newAssignment();
		asgn.setLeftHandSide(createThisFieldAccess(ast, slotInternalName));
		ArrayCreation ac = ast.newArrayCreation();
		ArrayType at = null;
		if (value == STRING_TABLE_TYPE) {
			// newArrayType(initType, 2) gives the two-dimensional element type, and both dimension
			// expressions are listed so each level is allocated, e.g. sz1 3 and sz2 4 make three
			// rows of four.
			at = ast.newArrayType(initType, 2);
			ac.dimensions().add(ast.newSimpleName(SIZE1_PARAM));
			ac.dimensions().add(ast.newSimpleName(SIZE2_PARAM));
		} else {
			at = ast.newArrayType(initType, 1);
			ac.dimensions().add(ast.newSimpleName(SIZE1_PARAM));
		}
		ac.setType(at);
		asgn.setRightHandSide(ac);
		block.statements().add(ast.newExpressionStatement(asgn));
		methodDeclaration.setBody(block);
		return methodDeclaration;
	}

	/**
	 * Prints private static final long serialVersionUID = 1L; the modifiers are added in that
	 * order, which is the order they print in.
	 */
	private static FieldDeclaration createSerialVersionUid(AST ast) {
		VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
		vdf.setName(ast.newSimpleName(SERIAL_VERSION_UID));
		FieldDeclaration fd = ast.newFieldDeclaration(vdf);
		fd.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.PRIVATE_KEYWORD));
		fd.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.STATIC_KEYWORD));
		fd.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.FINAL_KEYWORD));
		Type type = ast.newPrimitiveType(PrimitiveType.LONG);
		fd.setType(type);
		vdf.setInitializer(ast.newNumberLiteral(SERIAL_VERSION_UID_VAL));
		return fd;
	}

	/**
	 * Add a import statement to the java class being generated
	 *
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param cu
	 *            compilation unit to which the import is added
	 * @param className
	 *            class name to import
	 */
	private static void addImport(AST ast, CompilationUnit cu, String className) {
		// Each call appends a new single-type import and does not look at the imports already
		// present. newName splits the dotted text into a qualified name and throws
		// IllegalArgumentException if a segment is not a valid Java identifier.
		ImportDeclaration impDec = ast.newImportDeclaration();
		impDec.setName(ast.newName(className));
		cu.imports().add(impDec);
	}

	/**
	 * Returns a new method declaration with the given method name and
	 * annotation. Both the annotation and method name will be used just once
	 * by the caller.
	 *
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param methodName
	 *            Name of the method to be added
	 * @param annotation
	 *            Annotation to use for the method. If no annotation is required
	 *            then null should be passed.
	 * @return {@link MethodDeclaration} with the method name and the annotation
	 *         if non null
	 */
	private static MethodDeclaration createMethodDeclaration(AST ast, String methodName, Annotation annotation) {
		// Returns a public method with no body and no parameters; JDT gives a new
		// MethodDeclaration a void return type, which only the getter replaces. The annotation,
		// when given, is added before the public keyword so it prints first.
		MethodDeclaration methodDeclaration = ast.newMethodDeclaration();
		methodDeclaration.setConstructor(false);
		methodDeclaration.setName(ast.newSimpleName(methodName));
		if (annotation != null) {
			methodDeclaration.modifiers().add(annotation);
		}
		methodDeclaration.modifiers().add(ast.newModifier(Modifier.ModifierKeyword.PUBLIC_KEYWORD));
		return methodDeclaration;
	}

	/**
	 * Creates and return a {@link FieldAccess} with the name passed. This is
	 * used to return references to other fields
	 *
	 * @param ast
	 *            {@link AST} object used for creating the units
	 * @param name
	 *            name of the field whose reference is required.
	 *
	 * @return {@link FieldAccess} with the name passed
	 */
	private static FieldAccess createThisFieldAccess(AST ast, String name) {
		// Builds a new this.name node on each call; callers never share one FieldAccess between
		// two places because a JDT node can have only one parent.
		FieldAccess access = ast.newFieldAccess();
		access.setExpression(ast.newThisExpression());
		access.setName(ast.newSimpleName(name));
		return access;
	}

	/**
	 * Prints as this.name.length, the length of the field's array; the generated code that uses it
	 * reads it without a null test.
	 */
	private static FieldAccess createFieldAccessLength(AST ast, String slotInternalName) {
		FieldAccess access = ast.newFieldAccess();
		access.setExpression(createThisFieldAccess(ast, slotInternalName));
		access.setName(ast.newSimpleName(LENGTH));
		return access;
	}

}
