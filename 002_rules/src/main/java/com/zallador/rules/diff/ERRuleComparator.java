package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Compares an event rule's old and new result assignments position by position and builds
 * ResultChange entries for the positions that differ. The common positions are compared in pairs
 * first. Then the surplus entries of the longer list are processed with the other side null, and
 * each one is reported because the value types differ. Each side's values are rendered by
 * DiffFinderHelper against that version's own fields and actions, and row ids are 1-based
 * positions as strings.
 */
public class ERRuleComparator {

    private final ObjectFactory objectFactory;

    public ERRuleComparator() {
        this.objectFactory = new ObjectFactory();
    }

	public List<ChangesType.EventRule.ResultChange> getChange(List<AssignmentExpressionType> resultsOld,
			List<AssignmentExpressionType> resultsNew, EventRule erNew, EventRule erOld, HashMap<UUID, Integer> dataModelTypeIDForFieldId) {
		List<ChangesType.EventRule.ResultChange> retList = new ArrayList<ChangesType.EventRule.ResultChange>();

		int rulesDtOldSize = resultsOld.size();
		int rulesDtNewSize = resultsNew.size();
		int countMinResults = Math.min(rulesDtNewSize, rulesDtOldSize);

		// retrieve the names of the columns
		List<FieldType> fieldsNew = erNew.getFields().getField();
		List<FieldType> fieldsOld = erOld.getFields().getField();

		List<Action> actionsNew = erNew.getActions().getAction();
		List<Action> actionsOld = erOld.getActions().getAction();

		// The first pass covers the common positions with offset 0.
		retrieveChanges(resultsOld,resultsNew,retList,countMinResults,fieldsNew,fieldsOld,actionsNew,actionsOld,0, dataModelTypeIDForFieldId);
	
		if (rulesDtNewSize > rulesDtOldSize) {
			List<AssignmentExpressionType> rulesAdded = DiffFinderHelper.getListDiff(resultsNew,rulesDtOldSize,rulesDtNewSize);
			// The offset countMinResults continues the numbering, so with 2 old and 4 new results
			// the added entries get row ids "3" and "4".
			retrieveChanges(null,rulesAdded,retList,rulesAdded.size(),fieldsNew,fieldsOld,actionsNew,actionsOld, countMinResults, dataModelTypeIDForFieldId);
		}

		// if result assignments as been deleted
		else if ( rulesDtNewSize < rulesDtOldSize )
		{
			List<AssignmentExpressionType> rulesDeleted = DiffFinderHelper.getListDiff(resultsOld,rulesDtNewSize,rulesDtOldSize);
			retrieveChanges(rulesDeleted,null,retList,rulesDeleted.size(),fieldsNew,fieldsOld,actionsNew,actionsOld, countMinResults, dataModelTypeIDForFieldId);
		}
		return retList;
	}

	/**
	 * Here countMinResults is the number of positions to walk, and uuidAdder is added to each
	 * index to form the row id. A null list stands for the missing side.
	 */
	private void retrieveChanges(List<AssignmentExpressionType> resultsOld, List<AssignmentExpressionType> resultsNew, List<ChangesType.EventRule.ResultChange> retList,
			int countMinResults, List<FieldType> fieldsNew, List<FieldType> fieldsOld, List<Action> newActions, List<Action> oldActions, int uuidAdder
																 , HashMap<UUID, Integer> dataModelTypeIDForFieldId) {
		for (int i = 0; i < countMinResults; i++) {
			String oldVal = "";
			String newVal = "";
			AssignmentExpressionType assignmentTypeOld = null;
			AssignmentExpressionType assignmentTypeNew = null;
			AssignmentExpressionType eType = null;
			if ( resultsOld != null ) {
				assignmentTypeOld = resultsOld.get(i);
				oldVal = DiffFinderHelper.retrieveValueFromType(assignmentTypeOld, fieldsOld,
						oldActions, assignmentTypeOld.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId);
				// eType ends up as the new assignment when there is one, otherwise the old one,
				// and it supplies the field id for the result name.
				eType = assignmentTypeOld;
			}
			if ( resultsNew != null ) {
				assignmentTypeNew = resultsNew.get(i);

				newVal = DiffFinderHelper.retrieveValueFromType(assignmentTypeNew, fieldsNew,
						newActions, assignmentTypeNew.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId);
				eType = assignmentTypeNew;
			}

			if (isChanged(assignmentTypeOld, assignmentTypeNew, oldVal, newVal, fieldsOld, fieldsNew)) {
				ChangesType.EventRule.ResultChange resultChange = objectFactory.createChangesTypeEventRuleResultChange();
				resultChange.setOldValue(oldVal);
				resultChange.setNewValue(newVal);
				FieldType fieldById = null;
				// When a new side exists, the new fields are searched first, with the old fields
				// as a fallback. Deleted entries only search the old fields.
				if ( resultsNew != null ) {	
					fieldById = DiffFinderHelper.getFieldById(fieldsNew,eType.getExpressionProperties().getFieldId());
					if (fieldById == null) {
						fieldById = DiffFinderHelper.getFieldById(fieldsOld,eType.getExpressionProperties().getFieldId());
					}
				}
				else {
					fieldById = DiffFinderHelper.getFieldById(fieldsOld,eType.getExpressionProperties().getFieldId());
				}
				resultChange.setResultName(fieldById.getName());
				// Index 0 with uuidAdder 2 gives row id "3".
				resultChange.setRowUuid(String.valueOf(i+uuidAdder+1));
				retList.add(resultChange);
			}
		}
	}

	/**
	 * Reports a change when the rendered strings differ or the value types differ, and one side
	 * being null counts as a differing type. When both sides are parameters with equal strings,
	 * the referenced fields' qualified names are also compared, because the rendered string shows
	 * only the short name.
	 */
	private static boolean isChanged(AssignmentExpressionType assignmentTypeOld, AssignmentExpressionType assignmentTypeNew, String oldVal, String newVal
									 , List<FieldType> fieldsOld , List<FieldType> fieldsNew) {
	    ValueType oldType = null;
		ValueType newType = null;
		boolean detectedChange = false;

		if ( assignmentTypeOld != null ) {
		  oldType = assignmentTypeOld.getValue().getType();
		}
		if ( assignmentTypeNew != null ) {
		  newType = assignmentTypeNew.getValue().getType();
		}

		if ( (!oldVal.equals(newVal) ) || ( oldType != newType ) ){
			detectedChange = true;
		} else if ( (oldType == ValueType.PARAMETER ) && ( newType == ValueType.PARAMETER ) ) {

		  String oldQualifiedName = DiffFinderHelper.getFieldById(fieldsOld, assignmentTypeOld.getValue().getParameter()).getQualifiedName();
		  String newQualifiedName = DiffFinderHelper.getFieldById(fieldsNew, assignmentTypeNew.getValue().getParameter()).getQualifiedName();

		  // StringUtils.equals counts two null names as equal.
		  if ( !StringUtils.equals(oldQualifiedName,newQualifiedName) ) {
			detectedChange = true;
		  }
	   }
		return detectedChange;
	}
}
