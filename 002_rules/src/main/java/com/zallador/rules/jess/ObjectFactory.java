/*
 * Registry that JAXB reads to build objects for the JessML binding classes and to wrap values as
 * named XML elements. The no-argument create methods each return a new, empty instance, including
 * the nested Argument, AccumInit, AccumBody, AccumReturn, Property and Test classes. The
 * @XmlElementDecl methods pair a value with one of the QName constants below, so a bare String or
 * binding object marshals under the right element name. Every QName uses the same namespace URI
 * that package-info sets as the package default, so the two strings must stay equal.
 */
package com.zallador.rules.jess;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Funcall_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "funcall");
    private final static QName _Name_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "name");
    private final static QName _Comment_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "comment");
    private final static QName _Fact_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "fact");
    private final static QName _List_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "list");
    /**
     * slot and multislot both carry a SlotType, so only the QName tells them apart; this is why
     * TemplateType keeps its slots as JAXBElement entries rather than bare SlotType objects.
     */
    private final static QName _TemplateTypeSlot_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "slot");
    private final static QName _TemplateTypeMultislot_QNAME = new QName("http://www.jessrules.com/JessML/1.0", "multislot");

    public ObjectFactory() {
    }

    /**
     * Each call returns a separate new object; nothing is cached or shared between calls.
     */
    public Arguments createArguments() {
        return new Arguments();
    }

    public Accumulate createAccumulate() {
        return new Accumulate();
    }

    public Properties createProperties() {
        return new Properties();
    }

    public PatternSlotType createPatternSlotType() {
        return new PatternSlotType();
    }

    public Rulebase createRulebase() {
        return new Rulebase();
    }

    public TemplateType createTemplateType() {
        return new TemplateType();
    }

    public FunctionType createFunctionType() {
        return new FunctionType();
    }

    public RuleType createRuleType() {
        return new RuleType();
    }

    public QueryType createQueryType() {
        return new QueryType();
    }

    public FactsType createFactsType() {
        return new FactsType();
    }

    public FuncallType createFuncallType() {
        return new FuncallType();
    }

    public GlobalType createGlobalType() {
        return new GlobalType();
    }

    public ModuleType createModuleType() {
        return new ModuleType();
    }

    public FactType createFactType() {
        return new FactType();
    }

    public ListType createListType() {
        return new ListType();
    }

    public Value createValue() {
        return new Value();
    }

    public Arguments.Argument createArgumentsArgument() {
        return new Arguments.Argument();
    }

    public Accumulate.AccumInit createAccumulateAccumInit() {
        return new Accumulate.AccumInit();
    }

    public Accumulate.AccumBody createAccumulateAccumBody() {
        return new Accumulate.AccumBody();
    }

    public Accumulate.AccumReturn createAccumulateAccumReturn() {
        return new Accumulate.AccumReturn();
    }

    public Pattern createPattern() {
        return new Pattern();
    }

    public Properties.Property createPropertiesProperty() {
        return new Properties.Property();
    }

    public Group createGroup() {
        return new Group();
    }

    public SlotType createSlotType() {
        return new SlotType();
    }

    public ValueType createValueType() {
        return new ValueType();
    }

    public LhsType createLhsType() {
        return new LhsType();
    }

    public RhsType createRhsType() {
        return new RhsType();
    }

    public PatternSlotType.Test createPatternSlotTypeTest() {
        return new PatternSlotType.Test();
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "funcall")
    public JAXBElement<FuncallType> createFuncall(FuncallType value) {
        // A null scope marks the element as global, matching the unscoped @XmlElementDecl, so
        // funcall maps to FuncallType wherever it appears.
        return new JAXBElement<FuncallType>(_Funcall_QNAME, FuncallType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "name")
    public JAXBElement<String> createName(String value) {
        // name and comment both hold plain text, so both are wrapped as String elements and only
        // the QName decides which tag is written.
        return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "comment")
    public JAXBElement<String> createComment(String value) {
        return new JAXBElement<String>(_Comment_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "fact")
    public JAXBElement<FactType> createFact(FactType value) {
        return new JAXBElement<FactType>(_Fact_QNAME, FactType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "list")
    public JAXBElement<ListType> createList(ListType value) {
        return new JAXBElement<ListType>(_List_QNAME, ListType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "slot", scope = TemplateType.class)
    public JAXBElement<SlotType> createTemplateTypeSlot(SlotType value) {
        // The scope class passed here must agree with the annotation above; for example, a
        // SlotType wrapped by this method and added to getSlotOrMultislot() is written as a slot
        // element.
        return new JAXBElement<SlotType>(_TemplateTypeSlot_QNAME, SlotType.class, TemplateType.class, value);
    }

    @XmlElementDecl(namespace = "http://www.jessrules.com/JessML/1.0", name = "multislot", scope = TemplateType.class)
    public JAXBElement<SlotType> createTemplateTypeMultislot(SlotType value) {
        // Wraps the same SlotType as createTemplateTypeSlot, but it marshals under the multislot
        // tag instead.
        return new JAXBElement<SlotType>(_TemplateTypeMultislot_QNAME, SlotType.class, TemplateType.class, value);
    }

}
