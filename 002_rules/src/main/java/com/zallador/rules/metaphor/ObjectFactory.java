package com.zallador.rules.metaphor;

import java.math.BigInteger;
import java.util.UUID;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.zallador.rules.metaphor package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _ActionId_QNAME = new QName(
			"http://com.zallador.rules/metaphor", "actionId");
	private final static QName _ColumnId_QNAME = new QName(
			"http://com.zallador.rules/metaphor", "columnId");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.zallador.rules.metaphor
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DecisionTable }
	 * 
	 */
	public DecisionTable createDecisionTable() {
		// Like every create method here, this returns an empty object. Required schema elements
		// stay null until the caller sets them.
		return new DecisionTable();
	}
	
	/**
	 * Create an instance of {@link Metaphor }
	 * 
	 */
	public Metaphor createMetaphor() {
		return new Metaphor();
	}

	/**
	 * Create an instance of {@link Actions }
	 * 
	 */
	public Actions createActions() {
		return new Actions();
	}

	/**
	 * Create an instance of {@link Parameters }
	 * 
	 */
	public Parameters createParameters() {
		return new Parameters();
	}

	/**
	 * Create an instance of {@link FieldsType }
	 * 
	 */
	public FieldsType createFieldsType() {
		return new FieldsType();
	}

	/**
	 * Create an instance of {@link SuppressWarningsInMetaphor }
	 * 
	 */
	public SuppressWarningsInMetaphor createSuppressWarningsInMetaphor() {
		return new SuppressWarningsInMetaphor();
	}

	/**
	 * Create an instance of {@link ConditionType }
	 * 
	 */
	public ConditionType createConditionType() {
		return new ConditionType();
	}

	/**
	 * Create an instance of {@link RulesType }
	 * 
	 */
	public RulesType createRulesType() {
		return new RulesType();
	}

	/**
	 * Create an instance of {@link RuleType }
	 * 
	 */
	public RuleType createRuleType() {
		return new RuleType();
	}

	/**
	 * Create an instance of {@link AbstractCellType }
	 * 
	 */
	public AbstractCellType createAbstractCellType() {
		return new AbstractCellType();
	}

	/**
	 * Create an instance of {@link ConditionCellType }
	 * 
	 */
	public ConditionCellType createConditionCellType() {
		return new ConditionCellType();
	}

	/**
	 * Create an instance of {@link ResultCellType }
	 * 
	 */
	public ResultCellType createResultCellType() {
		return new ResultCellType();
	}

	/**
	 * Create an instance of {@link ConditionCellsType }
	 * 
	 */
	public ConditionCellsType createConditionCellsType() {
		return new ConditionCellsType();
	}

	/**
	 * Create an instance of {@link ResultCellsType }
	 * 
	 */
	public ResultCellsType createResultCellsType() {
		return new ResultCellsType();
	}

	/**
	 * Create an instance of {@link FieldType }
	 * 
	 */
	public FieldType createFieldType() {
		return new FieldType();
	}

	/**
	 * Create an instance of {@link Action }
	 * 
	 */
	public Action createAction() {
		return new Action();
	}

	/**
	 * Create an instance of {@link ActionColumn }
	 * 
	 */
	public ActionColumn createActionColumn() {
		return new ActionColumn();
	}

	/**
	 * Create an instance of {@link Parameter }
	 * 
	 */
	public Parameter createParameter() {
		return new Parameter();
	}

	/**
	 * Create an instance of {@link RangeType }
	 * 
	 */
	public RangeType createRangeType() {
		return new RangeType();
	}

	/**
	 * Create an instance of {@link ExpressionProperties }
	 * 
	 */
	public ExpressionProperties createExpressionProperties() {
		return new ExpressionProperties();
	}

	/**
	 * Create an instance of {@link ConditionExpressionType }
	 * 
	 */
	public ConditionExpressionType createConditionExpressionType() {
		return new ConditionExpressionType();
	}

	/**
	 * Create an instance of {@link AssignmentExpressionType }
	 * 
	 */
	public AssignmentExpressionType createAssignmentExpressionType() {
		return new AssignmentExpressionType();
	}

	/**
	 * Create an instance of {@link ConditionsType }
	 * 
	 */
	public ConditionsType createConditionsType() {
		return new ConditionsType();
	}

	/**
	 * Create an instance of {@link ResultsType }
	 * 
	 */
	public ResultsType createResultsType() {
		return new ResultsType();
	}

	/**
	 * Create an instance of {@link ExprValueType }
	 * 
	 */
	public ExprValueType createExprValueType() {
		return new ExprValueType();
	}

	/**
	 * Create an instance of {@link ActionCall }
	 * 
	 */
	public ActionCall createActionCall() {
		return new ActionCall();
	}

	/**
	 * Create an instance of {@link Arguments }
	 * 
	 */
	public Arguments createArguments() {
		return new Arguments();
	}

	/**
	 * Create an instance of {@link SuppressWarningsInColumn }
	 * 
	 */
	public SuppressWarningsInColumn createSuppressWarningsInColumn() {
		return new SuppressWarningsInColumn();
	}

	/**
	 * Create an instance of {@link SuppressWarningsInRow }
	 * 
	 */
	public SuppressWarningsInRow createSuppressWarningsInRow() {
		return new SuppressWarningsInRow();
	}

	/**
	 * Create an instance of {@link SuppressWarningsInCell }
	 * 
	 */
	public SuppressWarningsInCell createSuppressWarningsInCell() {
		return new SuppressWarningsInCell();
	}

	/**
	 * Create an instance of {@link DecisionTree}
	 * 
	 */
	public DecisionTree createDecisionTree() {
		return new DecisionTree();
	}

	/**
	 * Create an instance of {@link CondNodesType }
	 * 
	 */
	public CondNodesType createCondNodesType() {
		return new CondNodesType();
	}

	/**
	 * Create an instance of {@link CondNodeType }
	 * 
	 */
	public CondNodeType createCondNodeType() {
		return new CondNodeType();
	}

	/**
	 * Create an instance of {@link CondLinksType }
	 * 
	 */
	public CondLinksType createCondLinksType() {
		return new CondLinksType();
	}

	/**
	 * Create an instance of {@link CondLinkType }
	 * 
	 */
	public CondLinkType createCondLinkType() {
		return new CondLinkType();
	}

	/**
	 * Create an instance of {@link EndResultsType }
	 * 
	 */
	public EndResultsType createEndResultsType() {
		return new EndResultsType();
	}

	/**
	 * Create an instance of {@link EndResultType }
	 * 
	 */
	public EndResultType createEndResultType() {
		return new EndResultType();
	}

	/**
	 * Create an instance of {@link EventRule }
	 * 
	 */
	public EventRule createEventRule() {
		return new EventRule();
	}

	/**
	 * Create an instance of {@link EventExpression }
	 * 
	 */
	public EventExpression createEventExpression() {
		return new EventExpression();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link BigInteger }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/metaphor", name = "actionId")
	public JAXBElement<BigInteger> createActionId(BigInteger value) {
		// A null scope makes this a global element, usable anywhere. BigInteger keeps ids beyond
		// the range of long.
		return new JAXBElement<BigInteger>(_ActionId_QNAME, BigInteger.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link UUID }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.zallador.rules/metaphor", name = "columnId")
	@XmlJavaTypeAdapter(Adapter1 .class)
	public JAXBElement<UUID> createColumnId(UUID value) {
		// Uses Adapter1, as FieldType.id does, so a column id appears in the same text form as a
		// field id.
		return new JAXBElement<UUID>(_ColumnId_QNAME, UUID.class, null, value);
	}

}
