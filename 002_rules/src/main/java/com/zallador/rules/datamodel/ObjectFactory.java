package com.zallador.rules.datamodel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.zallador.rules.datamodel
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */

@XmlRegistry
public class ObjectFactory implements IDataModelConstants {

	private final static QName _Deftemplate_QNAME = new QName("", "deftemplate");
	private final static QName _Slot_QNAME = new QName("", "slot");
	private final static QName _DataType_QNAME = new QName("", "datatype");
	private final static QName _DeftemplateDataType_QNAME = new QName("", "deftemplatedatatype");
	private final static QName _StringDataType_QNAME = new QName("", "stringdatatype");
	private final static QName _StringTableDataType_QNAME = new QName("", "stringtabledatatype"); //$NON-NLS-1$ //$NON-NLS-2$
	private final static QName _DateDataType_QNAME = new QName("", "datedatatype"); //$NON-NLS-1$ //$NON-NLS-2$
	private final static QName _ObjectDataType_QNAME = new QName("", "objectdatatype"); //$NON-NLS-1$ //$NON-NLS-2$
	private final static QName _BooleanDataType_QNAME = new QName("", "booleandatatype");
	private final static QName _ByteDataType_QNAME = new QName("", "bytedatatype");
	private final static QName _ByteArrayDataType_QNAME = new QName("", "bytearraydatatype");
	private final static QName _CharacterDataType_QNAME = new QName("", "characterdatatype");
	private final static QName _DoubleDataType_QNAME = new QName("", "doubledatatype");
	private final static QName _FloatDataType_QNAME = new QName("", "floatdatatype");
	private final static QName _IntegerDataType_QNAME = new QName("", "integerdatatype");
	private final static QName _LongDataType_QNAME = new QName("", "longdatatype");
	private final static QName _ShortDataType_QNAME = new QName("", "shortdatatype");
	private final static QName _AllowedValues_QNAME = new QName("", "allowedvalues");
	private final static QName _AllowedValue_QNAME = new QName("", "allowedvalue");
	/**
	 * This is the only mixed-case element name. XML names are case sensitive, so
	 * "uriReferencePrefixPair" must be matched exactly as written.
	 */
	private final static QName _UriReferencePrefixPair_QNAME = new QName("", "uriReferencePrefixPair");
	private final static QName _PickList_QNAME = new QName("", "picklist");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * com.zallador.rules.datamodel
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DeftemplateModel }
	 */
	public DeftemplateModel createDeftemplateModel() {
		return new DeftemplateModel();
	}

	/**
	 * Create an instance of {@link SlotModel }
	 */
	public SlotModel createSlotModel() {
		return new SlotModel();
	}

	/**
	 * Create an instance of {@link UriReferencePrefixPairModel }
	 */
	public UriReferencePrefixPairModel createUriReferencePrefixPairModel() {
		return new UriReferencePrefixPairModel();
	}

	/**
	 * Create an instance of {@link DataTypeModel } matching the given data type code
	 *
	 * @param dataType
	 */
	public DataTypeModel createDataTypeModel(final int dataType) {
		// Maps a numeric data type code to a model instance. Codes 0 to 11, 998 and 999 each get
		// their own subclass. A subclass passes its own code to the DataTypeModel constructor:
		// ShortDataTypeModel passes 9 and is built for case 9. The case numbers here must stay in
		// step with those constructors, or a model would report a different code from the one it
		// was created for.
		switch ( dataType ) {
		case STRING_TYPE:
			return createStringDataTypeModel();
		case STRING_TABLE_TYPE:
			return createStringTableDataTypeModel();
		case BOOLEAN_TYPE:
			return createBooleanDataTypeModel();
		case BYTE_TYPE:
			return createByteDataTypeModel();
		case CHARACTER_TYPE:
			return createCharacterDataTypeModel();
		case DOUBLE_TYPE:
			return createDoubleDataTypeModel();
		// Code 6 does not get a model class of its own here. It reuses DoubleDataTypeModel with
		// the flag set, as createFloatDataTypeModel shows.
		case FLOAT_TYPE:
			return createFloatDataTypeModel();
		case INTEGER_TYPE:
			return createIntegerDataTypeModel();
		case LONG_TYPE:
			return createLongDataTypeModel();
		case SHORT_TYPE:
			return createShortDataTypeModel();
		case DATE_TYPE:
			return createDateDataTypeModel();
		case BYTE_ARRAY_TYPE:
			return createByteArrayDataTypeModel();
		case OBJECT_TYPE:
			return createObjectDataTypeModel();
		case DEFTEMPLATE_TYPE:
			return createDeftemplateDataTypeModel();
		// An unlisted code, including a negative one, still returns a model rather than null. It
		// is a plain DataTypeModel that keeps the given code, so callers cannot tell an unknown
		// code from a missing case by a null check.
		default:
			return new DataTypeModel( dataType );
		}
	}

	/**
	 * Create an instance of {@link DeftemplateDataTypeModel }
	 */
	public DataTypeModel createDeftemplateDataTypeModel() {
		// The per-type factories all declare DataTypeModel as their return type. Callers that need
		// members only a subclass has must cast the result.
		return new DeftemplateDataTypeModel();
	}

	/**
	 * Create an instance of {@link StringDataTypeModel }
	 */
	public DataTypeModel createStringDataTypeModel() {
		return new StringDataTypeModel();
	}

	/**
	 * Create an instance of {@link StringTableDataTypeModel }
	 */
	public DataTypeModel createStringTableDataTypeModel() {
		return new StringTableDataTypeModel();
	}

	/**
	 * Create an instance of {@link DateDataTypeModel }
	 */
	public DataTypeModel createDateDataTypeModel() {
		return new DateDataTypeModel();
	}

	/**
	 * Create an instance of {@link ObjectDataTypeModel }
	 */
	public DataTypeModel createObjectDataTypeModel() {
		return new ObjectDataTypeModel();
	}

	/**
	 * Create an instance of {@link BooleanDataTypeModel }
	 */
	public DataTypeModel createBooleanDataTypeModel() {
		return new BooleanDataTypeModel();
	}

	/**
	 * Create an instance of {@link ByteDataTypeModel }
	 */
	public DataTypeModel createByteDataTypeModel() {
		return new ByteDataTypeModel();
	}

	/**
	 * Create an instance of {@link ByteArrayDataTypeModel }
	 */
	public DataTypeModel createByteArrayDataTypeModel() {
		return new ByteArrayDataTypeModel();
	}

	/**
	 * Create an instance of {@link CharacterDataTypeModel }
	 */
	public DataTypeModel createCharacterDataTypeModel() {
		return new CharacterDataTypeModel();
	}

	/**
	 * Create an instance of {@link DoubleDataTypeModel }
	 */
	public DataTypeModel createDoubleDataTypeModel() {
		return new DoubleDataTypeModel();
	}

	/**
	 * Create an instance of {@link DoubleDataTypeModel } flagged as float
	 */
	public DataTypeModel createFloatDataTypeModel() {
		// The true argument is the only thing that sets this model apart from the one
		// createDoubleDataTypeModel returns.
		return new DoubleDataTypeModel( true );
	}

	/**
	 * Create an instance of {@link IntegerDataTypeModel }
	 */
	public DataTypeModel createIntegerDataTypeModel() {
		return new IntegerDataTypeModel();
	}

	/**
	 * Create an instance of {@link LongDataTypeModel }
	 */
	public DataTypeModel createLongDataTypeModel() {
		return new LongDataTypeModel();
	}

	/**
	 * Create an instance of {@link ShortDataTypeModel }
	 */
	public DataTypeModel createShortDataTypeModel() {
		return new ShortDataTypeModel();
	}

	/**
	 * Create an instance of {@link AllowedValuesModel }
	 */
	public AllowedValuesModel createAllowedValuesModel() {
		return new AllowedValuesModel();
	}

	/**
	 * Create an instance of {@link AllowedValueModel }
	 */
	public AllowedValueModel createAllowedValueModel() {
		return new AllowedValueModel();
	}
	
	/**
	 * Create an instance of {@link PickListModel }
	 */
	public PickListModel createPickListModel() {
		return new PickListModel();
	}

	/**
	 * Create an JAXBElement<DeftemplateModel>
	 */
	@XmlElementDecl(namespace = "", name = "deftemplate")
	public JAXBElement<DeftemplateModel> createDeftemplate( final DeftemplateModel value ) {
		// The null scope makes this a global element declaration, not one local to an enclosing
		// class. The class argument sets the declared value type of the element, and the same
		// pattern holds for every element method below.
		return new JAXBElement<DeftemplateModel>(_Deftemplate_QNAME, DeftemplateModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<SlotModel>
	 */
	@XmlElementDecl(namespace = "", name = "slot")
	public JAXBElement<SlotModel> createSlot( final SlotModel value ) {
		return new JAXBElement<SlotModel>(_Slot_QNAME, SlotModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<UriReferencePrefixPairModel>
	 */
	@XmlElementDecl(namespace = "", name = "uriReferencePrefixPair")
	public JAXBElement<UriReferencePrefixPairModel> createUriReferencePrefixPair( final UriReferencePrefixPairModel value ) {
		return new JAXBElement<UriReferencePrefixPairModel>(_UriReferencePrefixPair_QNAME, UriReferencePrefixPairModel.class, null,
				value);
	}

	/**
	 * Create an JAXBElement<DataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "datatype")
	public JAXBElement<DataTypeModel> createDataType( final DataTypeModel value ) {
		// The generic "datatype" element is declared with the base class, so it can wrap an
		// instance of any data type subclass. The type-specific elements that follow each declare
		// their own subclass instead.
		return new JAXBElement<DataTypeModel>(_DataType_QNAME, DataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<DeftemplateDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "deftemplatedatatype")
	public JAXBElement<DeftemplateDataTypeModel> createDeftemplateDataType( final DeftemplateDataTypeModel value ) {
		return new JAXBElement<DeftemplateDataTypeModel>(_DeftemplateDataType_QNAME, DeftemplateDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<StringDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "stringdatatype")
	public JAXBElement<StringDataTypeModel> createStringDataType( final StringDataTypeModel value ) {
		return new JAXBElement<StringDataTypeModel>(_StringDataType_QNAME, StringDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<StringTableDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "stringtabledatatype")
	public JAXBElement<StringTableDataTypeModel> createStringTableDataType( final StringTableDataTypeModel value ) {
		return new JAXBElement<StringTableDataTypeModel>(_StringTableDataType_QNAME, StringTableDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<DateDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "datedatatype")
	public JAXBElement<DateDataTypeModel> createDateDataType( final DateDataTypeModel value ) {
		return new JAXBElement<DateDataTypeModel>(_DateDataType_QNAME, DateDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<ObjectDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "objectdatatype")
	public JAXBElement<ObjectDataTypeModel> createObjectDataType( final ObjectDataTypeModel value ) {
		return new JAXBElement<ObjectDataTypeModel>(_ObjectDataType_QNAME, ObjectDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<BooleanDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "booleandatatype")
	public JAXBElement<BooleanDataTypeModel> createBooleanDataType( final BooleanDataTypeModel value ) {
		return new JAXBElement<BooleanDataTypeModel>(_BooleanDataType_QNAME, BooleanDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<ByteDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "bytedatatype")
	public JAXBElement<ByteDataTypeModel> createByteDataType( final ByteDataTypeModel value ) {
		return new JAXBElement<ByteDataTypeModel>(_ByteDataType_QNAME, ByteDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<ByteArrayDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "bytearraydatatype")
	public JAXBElement<ByteArrayDataTypeModel> createByteArrayDataType( final ByteArrayDataTypeModel value ) {
		return new JAXBElement<ByteArrayDataTypeModel>(_ByteArrayDataType_QNAME, ByteArrayDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<CharacterDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "characterdatatype")
	public JAXBElement<CharacterDataTypeModel> createCharacterDataType( final CharacterDataTypeModel value ) {
		return new JAXBElement<CharacterDataTypeModel>(_CharacterDataType_QNAME, CharacterDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<DoubleDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "doubledatatype")
	public JAXBElement<DoubleDataTypeModel> createDoubleDataType( final DoubleDataTypeModel value ) {
		return new JAXBElement<DoubleDataTypeModel>(_DoubleDataType_QNAME, DoubleDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<FloatDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "floatdatatype")
	public JAXBElement<FloatDataTypeModel> createFloatDataType( final FloatDataTypeModel value ) {
		return new JAXBElement<FloatDataTypeModel>(_FloatDataType_QNAME, FloatDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<IntegerDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "integerdatatype")
	public JAXBElement<IntegerDataTypeModel> createIntegerDataType( final IntegerDataTypeModel value ) {
		return new JAXBElement<IntegerDataTypeModel>(_IntegerDataType_QNAME, IntegerDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<LongDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "longdatatype")
	public JAXBElement<LongDataTypeModel> createLongDataType( final LongDataTypeModel value ) {
		return new JAXBElement<LongDataTypeModel>(_LongDataType_QNAME, LongDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<ShortDataTypeModel>
	 */
	@XmlElementDecl(namespace = "", name = "shortdatatype")
	public JAXBElement<ShortDataTypeModel> createShortDataType( final ShortDataTypeModel value ) {
		return new JAXBElement<ShortDataTypeModel>(_ShortDataType_QNAME, ShortDataTypeModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<AllowedValuesModel>
	 */
	@XmlElementDecl(namespace = "", name = "allowedvalues")
	public JAXBElement<AllowedValuesModel> createAllowedValues( final AllowedValuesModel value ) {
		return new JAXBElement<AllowedValuesModel>(_AllowedValues_QNAME, AllowedValuesModel.class, null, value);
	}

	/**
	 * Create an JAXBElement<AllowedValueModel>
	 */
	@XmlElementDecl(namespace = "", name = "allowedvalue")
	public JAXBElement<AllowedValueModel> createAllowedValue( final AllowedValueModel value ) {
		return new JAXBElement<AllowedValueModel>(_AllowedValue_QNAME, AllowedValueModel.class, null, value);
	}



	/**
	 * Create an JAXBElement<PickListModel>
	 */
	@XmlElementDecl(namespace = "", name = "picklist")
	public JAXBElement<PickListModel> createPickList( final PickListModel value ) {
		return new JAXBElement<PickListModel>(_PickList_QNAME, PickListModel.class, null, value);
	}

}
