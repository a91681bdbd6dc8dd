package com.zallador.rules.transfer;

import com.zallador.rules.metaphor.AbstractExpression;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * This class contains a Metaphor cell information that the clipboard can have
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorCellInfo", propOrder = {
	    "conditionExpressionType",
	    "assignmentExpressionType",
	    "columnDataType",
	    "columnDeftemplate",
	    "columnDim",
	    "actionCellLowerActionPath",
	    "actionCellUpperActionPath",
	    "actionColumnMapping",
	    "functionReturnType",
	    "functionReturnDim",
	    "paramRefLower",
	    "paramRefUpper",
	})
public class MetaphorCellInfo implements Serializable {
	
	/** Separator between the referenced Rule Entity and its slot key */
	public static final String REF_SEP = "|";

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** The Expression Values */
	@XmlElement (required = false)
	private ConditionExpressionType conditionExpressionType;

	// Counterpart of conditionExpressionType. When both are set, getExpression returns the
	// condition, so this value is then hidden from it.
	@XmlElement (required = false)
	private AssignmentExpressionType assignmentExpressionType;
	
	/** This is an Integer mapping of the datatype of the cell */
	@XmlAttribute (required = false)
	private Integer columnDataType;
	
	// Name of the deftemplate of the column the cell was copied from. Optional, so it is absent
	// from the XML when null.
	@XmlAttribute (required = false)
	private String columnDeftemplate;
	
	// Dim of the source column. It is an Integer rather than an int, so a missing attribute stays
	// null instead of becoming 0.
	@XmlAttribute (required = false)
	private Integer columnDim;
	
	/** the path towards the action rule value */
	@XmlAttribute
	private String actionCellLowerActionPath;
	
	// Upper counterpart of actionCellLowerActionPath. Both are plain attributes without a required
	// flag.
	@XmlAttribute
	private String actionCellUpperActionPath;
	
	// Unlike the two action paths, this is written as a child element rather than an attribute, so
	// its position in the XML follows propOrder.
	@XmlElement
	private String actionColumnMapping;
	
	// Return data type of a function column. It uses the same Integer mapping style as
	// columnDataType and is null when absent.
	@XmlAttribute (required = false)
	private Integer functionReturnType;
	
	// Dim of the function return value. It is null when the attribute is missing.
	@XmlAttribute (required = false)
	private Integer functionReturnDim;
	
	/** this is a string representation of the parameter rule entity in the format of
	 * {LOWER REF RE}|{LOWER REF RE SLOT KEY}*/ 
	@XmlElement (required = false)
	private String paramRefLower;
	
    /** this is a string representation of the parameter rule entity in the format of
	 * {UPPER REF RE}|{UPPER REF RE SLOT KEY}*/ 
	@XmlElement (required = false)
	private String paramRefUpper;
	
    /**
	 * @return the ConditionExpressionType
	 */
 	public ConditionExpressionType getConditionExpressionType() {
        return conditionExpressionType;
    }

    /**
     * Sets the value of the conditionExpressionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConditionExpressionType }
     *     
     */
    public void setConditionExpressionType(ConditionExpressionType value) {
        this.conditionExpressionType = value;
    }

    /**
	 * @return the assignmentExpressionType
	 */
 	public AssignmentExpressionType getAssignmentExpressionType() {
        return assignmentExpressionType;
    }

    /**
     * Sets the value of the assignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link AssignmentExpressionType }
     *     
     */
    public void setAssignmentExpressionType(AssignmentExpressionType value) {
        this.assignmentExpressionType = value;
    }
 
    /**
	 * @return the columnDataType
	 */
 	public Integer getColumnDataType() {
		return columnDataType;
	}

	/**
	 * @param columnDataType the columnDataType to set
	 */
	public void setColumnDataType(Integer columnDataType) {
		this.columnDataType = columnDataType;
	}

    /**
	 * @return the deftemplate name
	 */
	public String getColumnDeftemplate() {
		return columnDeftemplate;
	}

	/**
	 * @param columnDeftemplate the deftemplate name
	 */
	public void setColumnDeftemplate(String columnDeftemplate) {
		this.columnDeftemplate = columnDeftemplate;
	}
	
    /**
	 * @return the dim column
	 */
	public Integer getColumnDim() {
		return columnDim;
	}

	/**
	 * @param the dim of the column
	 */
	public void setColumnDim(Integer columnDim) {
		this.columnDim = columnDim;
	}
    
	/**
	 * @return the actionCell UpperActionPath
	 */
	public String getCellUpperActionPath() {
		return actionCellUpperActionPath;
	}

	/**
	 * @param actionCell UpperActionPath
	 */
	public void setCellUpperActionPath(String actionCellUpperActionPath) {
		this.actionCellUpperActionPath = actionCellUpperActionPath;
	}
	
	/**
	 * @return the actionCell LowerActionPath
	 */
	public String getCellLowerActionPath() {
		return actionCellLowerActionPath;
	}

	/**
	 * @param actionCell LowerActionPath
	 */
	public void setCellLowerActionPath(String actionCellLowerActionPath) {
		this.actionCellLowerActionPath = actionCellLowerActionPath;
	}
	
	/**
	 * @return the actionColumn mapping
	 */
	public String getActionColumnMapping() {
		return actionColumnMapping;
	}

	/**
	 * @param the actionColumn Mapping
	 */
	public void setActionColumnMapping(String actionColumnMapping) {
		this.actionColumnMapping = actionColumnMapping;
	}
	
	/**
	 * @return the functionReturnColumnDataType
	 */
	public Integer getFunctionReturnType() {
		return functionReturnType;
	}

	/**
	 * @param the function ReturnColumnDataType to set
	 */
	public void setFunctionReturnType(Integer functionReturnType) {
		this.functionReturnType = functionReturnType;
	}
	
	
	/**
	 * @return the function return dim 
	 */
	public Integer getFunctionReturnDim() {
		return functionReturnDim;
	}

	/**
	 * @param the function return dim to set
	 */
	public void setFunctionReturnDim(Integer functionReturnDim) {
		this.functionReturnDim = functionReturnDim;
	}
	
	/**
	 * @return the paramRefernce Lower
	 */
	public String getParamRefLower() {
		return paramRefLower;
	}

	/**
	 * @param paramReference Lower
	 */
	public void setParamRefLower(String paramRefernceLowerRE, String paramRefernceLowerKey) {
		// Stores RE and key joined by REF_SEP, e.g. "Order" and "id" give "Order|id". Either
		// argument being null throws NullPointerException. A "|" inside either part cannot be told
		// apart from the separator when the value is split again.
		this.paramRefLower = paramRefernceLowerRE.concat(REF_SEP).concat(paramRefernceLowerKey);
	}
	
	/**
	 * @return the paramRefernce Upper
	 */
	public String getParamRefUpper() {
		return paramRefUpper;
	}

	/**
	 * @param paramReference Upper
	 */
	public void setParamRefUpper(String paramRefernceUpperRE, String paramRefernceUpperKey) {
		// Same joining as the lower reference, e.g. "Order" and "id" give "Order|id". Null
		// arguments throw NullPointerException.
		this.paramRefUpper = paramRefernceUpperRE.concat(REF_SEP).concat(paramRefernceUpperKey);
	}
	
    /**
     * Sets the Expression
     * @param expression
     */
    public void setExpression(AbstractExpression expression) {
    	// A ConditionExpressionType goes to the condition slot. Any other value is cast to
    	// AssignmentExpressionType. Null therefore clears only the assignment slot, and any other
    	// AbstractExpression subtype throws ClassCastException. Setting one slot never clears the
    	// other.
    	if (expression instanceof ConditionExpressionType) {
    		this.conditionExpressionType = (ConditionExpressionType) expression;
    	} else {
    		this.assignmentExpressionType = (AssignmentExpressionType) expression;
    	}
    	
    }

    /**
     * @return the Abstract Expression (either the Assignment expression or the ConditionExpression) or null
     */
	public AbstractExpression getExpression() {
		// The condition takes precedence. The assignment is returned only when no condition is
		// set, and the result is null when neither is set.
		if (conditionExpressionType != null) {
			return conditionExpressionType;
		} else {
			return assignmentExpressionType;
		}
		
	}
}
