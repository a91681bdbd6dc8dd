/*
 * Models one decision-table cell as a clause, either a condition or an assignment result, and
 * turns its operator and literal into a typed Range. Construction reads the column's slot,
 * qualified name and data type through ClauseUtils, then builds the range, then copies the range's
 * text into expression. The static factories deduplicate through a ClauseSet's list, which depends
 * on equals comparing qualified name, expression and range. Rule lists, the index and the
 * reachability and antecedent sets are filled through setters after construction.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.AssignmentOperatorType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.Metaphor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * This class represents a distinguishable property in a decision table. 
 * A clause can be a condition or an action, also may have value expression.
 */
public class Clause implements Comparable<Clause>, IDataModelConstants
{
    private final Metaphor                         metaphor;
    /**
     * Only one of conditionCell and resultCell is set, depending on the constructor; the range
     * code checks which is non-null to choose the condition or assignment path.
     */
    private ConditionExpressionType                conditionCell;
    private AssignmentExpressionType               resultCell;                  
   
    private String                                 slotName;
    private String                                 qualifiedName;               // Slot name prepended with object tree names.
    private String                                 expression = "";             // Literal or expression
    private int                                    index;                       // Clause index for internal purposes.
    /**
     * Stays -1 for assignment clauses, whose constructor takes no column index.
     */
    private int                                    columnIndex = -1;            // Index in the matrix (union of condition and action columns).
    /**
     * Stays null for action field columns, so no range is built for them.
     */
    private DataTypeModel                          dataTypeModel = null;        // Data type of the slot referred by the clause.    
    private Range<?>                               range = null;                // Range of literal or expression
    
    private Set<Clause>                            reachabilitySet;             // Intermediate member for reachability by resolution set
    private Set<Clause>                            antecedentSet;               // Intermediate member for antecedent intersection.
    
    /**
     * Filled through addPremiseRule and addConsequentRule; the same rule can be added more than
     * once.
     */
    private final List<Rule>                       premiseRules = new ArrayList<Rule>();
    private final List<Rule>                       consequentRules = new ArrayList<Rule>();

    /**
     * Callers must use the returned clause, which may be an equal one already in the set rather
     * than the newly built one.
     */
    public static Clause createClause(ClauseSet clauseSet, Metaphor metaphor, ConditionExpressionType condition, int columnIndex)
    {
        Clause clause = new Clause(metaphor, condition, columnIndex);
        return checkDuplicate(clauseSet, clause);
    }
    
    public static Clause createClause(ClauseSet clauseSet, Metaphor metaphor, AssignmentExpressionType result)
    {
        Clause clause = new Clause(metaphor, result);
        return checkDuplicate(clauseSet, clause);
    }
    
    /**
     * Check if there is already an equivalent clause in the clause set
     * 
     * @param clauseSet
     * @param clause
     * @return Return the existing clause if it already exists in the clause set, else add the clause to it and return the clause.
     */
    private static Clause checkDuplicate(ClauseSet clauseSet, Clause clause)
    {
        // indexOf uses Clause.equals, so a new clause whose range is null never matches and is
        // always appended.
        int index = clauseSet.getClauseList().indexOf(clause);
        if (index == -1) 
        {
            clauseSet.getClauseList().add(clause);
            return clause;
        }
        else
        {
            return clauseSet.getClauseList().get(index);
        }
    }
    
    /**
     * A clause object represent a condition, an object parameter assignment, or an actual parameter assignment.
     * A clause with 'result cell' represent an object parameter assignment or an actual parameter assignment.
     */
    public Clause(Metaphor metaphor, ConditionExpressionType condition, int columnIndex)
    {
        this.metaphor = metaphor;
        this.conditionCell = condition;
        this.columnIndex = columnIndex;
        
        // Column information must be read first, because the range code needs dataTypeModel to
        // choose the range type.
        UUID columnId = condition.getExpressionProperties().getFieldId();
        getColumnInformation(columnId);
        makeConditionRange();
        
        // Without a range, expression stays empty, so getNameAndExpression shows only the
        // qualified name and a space.
        if ( range != null )
        {
            expression = range.getExpression();
        }
    }
    
    public Clause(Metaphor metaphor, AssignmentExpressionType result)
    {
        this.metaphor = metaphor;
        this.resultCell = result;
        
        UUID columnId = result.getExpressionProperties().getFieldId();
        getColumnInformation(columnId);
        makeResultRange();
        
        if ( range != null )
        {
            expression = range.getExpression();
        }
    }
    
    /**
     * Get the parameter information of the condition column or the action column.
     * 
     * @param columnId
     */
    private void getColumnInformation(UUID columnId)
    {
        // Action field columns keep slotName, qualifiedName and dataTypeModel null, so such a
        // clause gets no range and equals returns false for it.
        if (ClauseUtils.isActionFieldType(metaphor, columnId))
        {
            return;
        }
        
        slotName = ClauseUtils.getSlotName(metaphor, columnId);
        qualifiedName = ClauseUtils.getQualifiedName(metaphor, columnId);
        dataTypeModel = ClauseUtils.getDataTypeModel(metaphor, columnId);
    }
 
    public String toString()
    {
        // index is 0 until setIndex is called.
        StringBuffer sb = new StringBuffer("Clause " + index + ": ");
        sb.append(getNameAndExpression());
        if (range != null)
        {
            sb.append(" " + range.toString());
        }
        return sb.toString();
    }

    /**
     * Return the slot name and the expression text that is attached to it. Ex., Major.gpa GTEQ 3.0
     * 
     * @return a string expression
     */
    public String getNameAndExpression()
    {
        StringBuffer sb = new StringBuffer();
        // A null qualifiedName is appended as the text null.
        sb.append(qualifiedName).append(" ");
        sb.append(expression);
        return sb.toString();
    }

    /**
     * Returns the clause information along with the rule information into string format.
     * The process is lengthy. Use only when necessary.
     * 
     * @return 
     */
    public String toStringWithRules()
    {
        StringBuffer sb = new StringBuffer(toString());
        sb.append(" P:").append(getPremiseRules().toString());
        sb.append(" C:").append(getConsequentRules().toString());
        sb.append(";");
        
        return sb.toString();
    }
    
    public String toShortString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(slotName);
        return sb.toString();
    }
    
    public boolean hasExpression()
    {
        return ((getExpression() != null) && (getExpression().length()>0));
    }
    
    public boolean hasSlotName()
    {
        return ((getSlotName() != null) && (getSlotName().length()>0));
    }
    
    /**
     * return true if the range of this clause is a negation of the range of the given clause
     */
    public boolean isNegationOf(Clause otherClause)
    {
        if (otherClause == null)
        {
            return false;
        }
        // Clauses on different slots are never negations of each other, whatever their ranges.
        if (!getQualifiedName().equals(otherClause.getQualifiedName()))
        {
            return false;
        }
        // The test is delegated to Range.isNegationOf; a clause without a range is never a
        // negation.
        if ((range!=null) && 
                (otherClause.range!=null) && 
                (range.isNegationOf(otherClause.range)))
        {
            return true;
        }
        return false;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        if (!(o instanceof Clause))
        {
            return false;
        }
        
        Clause c = (Clause) o;
        // All three parts must be non-null on this side and equal, so a clause with no range
        // equals nothing, not even itself.
        if ((getQualifiedName() != null) && (getQualifiedName().equals(c.getQualifiedName())) 
                && (getExpression() != null) && (getExpression().equals(c.getExpression()))
                && (getRange() != null) && (getRange().equals(c.getRange())))
        {
            return true;
        }
        
        return false;
    }

    public int hashCode()
    {
        // Hashes the two strings that equals compares, leaving out the range, so equal clauses
        // always hash alike.
        String s = getQualifiedName() + getExpression();
        return s.hashCode();
    }
    
    public String getQualifiedName()
    {
        return this.qualifiedName;
    }

    public String getExpression()
    {
        return this.expression;
    }

    public Set<Clause> getReachabilitySet() 
    {
        return reachabilitySet;
    }

    public void setReachabilitySet(Set<Clause> aReachabilitySet) 
    {
        this.reachabilitySet = aReachabilitySet;
    }

    public Set<Clause> getAntecedentSet() 
    {
        return antecedentSet;
    }

    public void setAntecedentSet(Set<Clause> aAntecedentSet) 
    {
        this.antecedentSet = aAntecedentSet;
    }

    public int getIndex() 
    {
        return index;
    }

    public void setIndex(int index) 
    {
        this.index = index;
    }

    public String getSlotName()
    {
	return slotName;
    }

    public void addPremiseRule(Rule r)
    {
        premiseRules.add(r);
    }
    
    public void addConsequentRule(Rule r)
    {
        consequentRules.add(r);
    }
    
    public List<Rule> getPremiseRules()
    {
        return premiseRules;
    }
    
    public List<Rule> getConsequentRules()
    {
        return consequentRules;
    }
         
    private void makeResultRange()
    {
        // Only clauses built from an assignment get a result range.
        if ( resultCell == null ) return;

        String lowerValue = null;
        String upperValue = null;

        AssignmentOperatorType operator = resultCell.getOperatorType();
        // An assignment carries one literal, so both bounds start as the same point.
        lowerValue = ClauseUtils.getLiteral(resultCell, metaphor);
        upperValue = lowerValue;

        // With no literal the range stays null and the expression stays empty.
        if (lowerValue == null && upperValue == null )
            return;

        makeRangeFromOperator(operator, lowerValue, upperValue );
    }
  
    private void makeConditionRange()
    {
        if (conditionCell == null)
            return;

        String lowerValue = null;
        String upperValue = null;
        
        ConditionOperatorType operator = conditionCell.getOperatorType();
        
        // A range condition gives two bound literals; otherwise the one literal fills both bounds
        // and the operator may clear a side later.
        String[] literalRange = ClauseUtils.getLiteralRange(conditionCell, metaphor);

        if (literalRange != null)
        {
            lowerValue = literalRange[0];
            upperValue = literalRange[1];
        }
        else
        {
            lowerValue = ClauseUtils.getLiteral(conditionCell, metaphor);
            upperValue = lowerValue;
        }

        if (lowerValue == null && upperValue == null)
            return;

        makeRangeFromOperator(operator, lowerValue, upperValue);

    }
 
    private void makeRangeFromOperator(
            AssignmentOperatorType operator,
            String lowerValue, 
            String upperValue)
    {
        boolean lowerOpen = false;
        boolean upperOpen = false;
        
        // Only AS builds a range, closed at both ends around the literal; any other assignment
        // operator leaves range null.
        switch (operator)
        {
        case AS:
            makeRangeWithEnds(lowerValue, upperValue, lowerOpen, upperOpen);
            return;

        default:
            return;
	}
    }
        
    private void makeRangeFromOperator(
            ConditionOperatorType operator,
            String lowerValue, 
            String upperValue)
    {
        boolean lowerOpen = false;
        boolean upperOpen = false;
        boolean negation = false;

        // The operator chooses which bound survives and which ends are open: GT on 5 keeps lower
        // 5, open, and drops the upper bound; LTEQ_LT on 1 and 9 keeps both bounds and opens only
        // the upper end.
        switch (operator)
        {
	case GT:
	    upperValue = null;
	    lowerOpen = true;
	    break;
	case GTEQ:
	    upperValue = null;
	    break;
	case LT:
	    lowerValue = null;
	    upperOpen = true;
	    break;
	case LTEQ:
	    lowerValue = null;
	    break;
	case EQ:
	case LTEQ_LTEQ:
	    break;
	// NEQ keeps the literal's closed point range and only sets the negation flag below.
	case NEQ:
	    negation = true;
	    break;
	case LT_LTEQ:
	    lowerOpen = true;
	    break;
	case LTEQ_LT:
	    upperOpen = true;
	    break;
	case LT_LT:
	    lowerOpen = true;
	    upperOpen = true;
	    break;
	// Operators not listed leave range null.
	default:
	    return;
        }
        
        makeRangeWithEnds(lowerValue, upperValue, lowerOpen, upperOpen);

        if (range!=null)
        {
	    // A != condition is kept as the negation of the range of its literal.
            range.setNegation(negation);
        }
  }

    private void makeRangeWithEnds(String lowerValue, 
	            String upperValue, 
	            boolean lowerOpen, 
	            boolean upperOpen)
    {
        
        // Dynamic values have no static literal, so no range is built for them.
        if ( resultCell != null )
        {
            if ( lowerValue != null && ClauseUtils.isDynamicCellType(resultCell.getValue()) )
            {
                lowerValue = null;
                upperValue = null;
                return;
            }
        }
        
        // A condition with a dynamic value or range limit gets no range either.
        if (conditionCell != null)
        {
            boolean isRange =  ClauseUtils.isRangeCondition(conditionCell);
            
            boolean isDynamic;
            // For a range condition, either limit being dynamic is enough to skip the range.
            if (isRange) {
                isDynamic = ClauseUtils.isDynamicCellType(conditionCell.getRangeValue().getLowerLimit())
                    || ClauseUtils.isDynamicCellType(conditionCell.getRangeValue().getUpperLimit());
            } else {
                isDynamic = ClauseUtils.isDynamicCellType(conditionCell.getValue());
            }
            
            if (isDynamic) {
                upperValue = null;
                lowerValue = null;
                return;
            }
        }
        
        if (dataTypeModel != null)
        {
            // Picks the Range subclass by data type code; a code not listed leaves range null and
            // skips setOpenEnds.
            switch (dataTypeModel.getDataType())
            {
            case 7:
            case 9:
            {
                // Integer.valueOf throws NumberFormatException for text that is not a plain
                // decimal integer; a null bound stays null.
                Integer lowerBoundInteger = lowerValue == null ? null : Integer.valueOf(lowerValue);
                Integer upperBoundInteger = upperValue == null ? null : Integer.valueOf(upperValue);
		range = new IntegerRange(lowerBoundInteger, upperBoundInteger);     
                break;
            }
            case 8:
            {
                // The bounds are parsed as strings and are assumed to be literal long values.
                Long lowerBoundLong = lowerValue == null ? null : Long.valueOf(lowerValue);
                Long upperBoundLong = upperValue == null ? null : Long.valueOf(upperValue);
                range = new LongRange(lowerBoundLong, upperBoundLong);
                break;
            }
            case 3:
            {
            	// getByte returns null for null, strips 0x and parses in base 16, so 0x1f gives 31
            	// and -0x01 gives -1.
            	Byte lowerBoundByte = ByteRange.getByte(lowerValue);
            	Byte upperBoundByte = ByteRange.getByte(upperValue);
            	range = new ByteRange(lowerBoundByte, upperBoundByte);
            	break;
            }
            case 4:
            {
                // Only the first character of each literal is used; an empty literal throws
                // StringIndexOutOfBoundsException.
                Character lowerBoundChar = lowerValue == null ? null : Character.valueOf(lowerValue.charAt(0));
                Character upperBoundChar = upperValue == null ? null : Character.valueOf(upperValue.charAt(0));
		        range = new CharRange(lowerBoundChar, upperBoundChar); 
                break;
            }
            case 5:
            case 6:
            {
                Double lowerBoundDouble = lowerValue == null? null : Double.valueOf(lowerValue);
                Double upperBoundDouble = upperValue == null ? null : Double.valueOf(upperValue);
                range = new DoubleRange(lowerBoundDouble, upperBoundDouble);     
                break;
            }    
            case 2:
            {
                // Boolean.valueOf gives TRUE only for the text true, ignoring case; any other text
                // gives FALSE.
                Boolean lowerBoundBoolean = lowerValue == null ? null : Boolean.valueOf(lowerValue);
                Boolean upperBoundBoolean = upperValue == null ? null : Boolean.valueOf(upperValue);
                range = new BooleanRange(lowerBoundBoolean, upperBoundBoolean);
                break;
            }
            default:
                // unknown datatype
                break;
            }
        }
        
        // Open ends are applied only once a typed range exists, after the bounds are fixed.
        if (range!=null)
        {
            range.setOpenEnds(lowerOpen, upperOpen);
        }
    }

    public Range<?> getRange()
    {
        return range;
    }


    /**
     * Orders clauses by range, placing clauses without a range first and treating two such clauses
     * as equal.
     */
    public int compareTo(Clause that)
    {
        if (this == that)
        {
            return 0;
        }
        
        if (range == null && that.range == null)
        {
            return 0;
        }
        
        if (that.range == null)
        {
            return 1;
        }
        if (range == null)
        {
            return -1;
        }
        return range.compareTo(that.range);
    }

	public int getColumnIndex() {
		return columnIndex;
	}
}
