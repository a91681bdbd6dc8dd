/*
 * Holds one ruleset member: a file path, its position in the ruleset and an asset type inferred
 * from the path's extension. Entries sort by position only, so two entries with equal positions
 * compare as equal whatever their paths.
 */
package com.zallador.rules.ruleset;

import com.zallador.rules.common.CommonRuleAssetType;

public class RuleSetEntry implements Comparable<RuleSetEntry> {
	private String path;
	private int position;
	CommonRuleAssetType type;

	public RuleSetEntry(String path, int position) {
		this.path = path;
		this.position = position;
		type = CommonRuleAssetType.MISC; // default

		// The suffix match is case-sensitive; for example "a/b.decisiontree" becomes
		// DECISION_TREE, while "x.DecisionTable" or any other path stays MISC.
		if (path.endsWith(".decisiontable"))
			type = CommonRuleAssetType.DECISION_TABLE;
		else if (path.endsWith(".decisiontree"))
			type = CommonRuleAssetType.DECISION_TREE;
		else if (path.endsWith(".eventrule"))
			type = CommonRuleAssetType.EVENT_RULE;
	}

	public RuleSetEntry(String path) {
		// Position -1 marks an entry not yet placed, and it sorts before every entry at position 0
		// or higher.
		this(path, -1);
	}

	public String getPath() {
		return path;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int newPosition) {
		position = newPosition;
	}

	public CommonRuleAssetType getType() {
		return type;
	}

	public void setType(CommonRuleAssetType type) {
		this.type = type;
	}

	public int compareTo(RuleSetEntry that) {

		if (this.getPosition() < that.getPosition())
			return -1;
		if (this.getPosition() > that.getPosition())
			return 1;

		return 0;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{").append(path).append(",").append(Integer.toString(position)).append("}");
		return sb.toString();
	}
}
