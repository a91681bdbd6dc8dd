package com.zallador.rules.export;

/**
 * Rules specific constants regarding the names of the target folders in a project zip.
 */
public final class RulesFolders {

    // hidden constructor
    private RulesFolders() {
    }

    // Folder name for Rule Projects
    public static final String RULE_PROJECTS_FOLDER = "Rule Projects";
    // Folder name for the Data Models
    public static final String DATA_MODEL_FOLDER = "Data Models";
    // Folder name for the Actions
    public static final String ACTIONS_FOLDER = "Actions";
    // Folder name for the Data Model Classes
    public static final String DATA_MODEL_CLASSES_FOLDER = "bin";
    // Folder name for the properties file
    public static final String PROPERTIES_FILE_FOLDER = "";
    // Folder name for the Decision Tables
    public static final String DECISION_TABLE_FOLDER = "Decision Tables";
    // Folder name for the Decision Trees
    public static final String DECISION_TREE_FOLDER = "Decision Trees";
    // Folder name for the Event Rules
    public static final String EVENT_RULE_FOLDER = "Event Rules";
    // Folder name for the Rule Sets
    public static final String RULE_SET_FOLDER = "Rule Sets";
    
}
