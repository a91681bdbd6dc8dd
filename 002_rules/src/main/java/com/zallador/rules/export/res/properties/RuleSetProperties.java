package com.zallador.rules.export.res.properties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * DTO that describes the properties of one Rules RuleSet. 
 */
public class RuleSetProperties {
	
	/** The name of the RuleSet in the project. */
	private String ruleSetName;
	
	/** Describes whether the RuleSet is empty. */
	private boolean isEmpty;
	
	/** Is sequential processing allowed for the given RuleSet? */
	private boolean isSequentialProcessing;
	
	/** The name of the compiled Jess module. */
	private String jessModuleName;
	
	/** The list of metaphors that the RuleSet contains. */
	private List<String> metaphorNames;
	
	/** List of jess file names that contain the ML definitions for the RuleSet. */
	private List<String> jessMLFileNames;
	
	/** List of jess file names that contain the ML definitions for the RuleSet, sequential rules only. */
	private List<String> sequentialJessMLFileNames;
	
	/** Information about each parameter that the RuleSet supports. */
	private Set<RuleParameterProperties> parameterPropertiesSet;

	/**
	 * Default constructor
	 */
	public RuleSetProperties() {
		init();
	}

	/**
	 * Copy constructor
	 * 
	 * @param original original object to copy.
	 */
	public RuleSetProperties(RuleSetProperties original) {
		// The copy is shallow. The lists and the set are shared with the original, so adding
		// through either object changes both.
		this.isEmpty = original.isEmpty;
		this.isSequentialProcessing = original.isSequentialProcessing;
		this.ruleSetName = original.ruleSetName;
		this.jessModuleName = original.jessModuleName;
		this.metaphorNames = original.metaphorNames;
		this.jessMLFileNames = original.jessMLFileNames;
		this.sequentialJessMLFileNames = original.sequentialJessMLFileNames;
		this.parameterPropertiesSet = original.parameterPropertiesSet;
	}

	/**
	 * All collections start empty, so the add methods work on a new instance.
	 */
	private void init() {
		metaphorNames = new ArrayList<>();
		jessMLFileNames = new ArrayList<>();
		sequentialJessMLFileNames = new ArrayList<>();
		parameterPropertiesSet = new HashSet<>();
	}
	
	public String getRuleSetName() {
		return ruleSetName;
	}

	public void setRuleSetName(String ruleSetName) {
		this.ruleSetName = ruleSetName;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public boolean isSequentialProcessing() {
		return isSequentialProcessing;
	}

	public void setSequentialProcessing(boolean isSequentialProcessing) {
		this.isSequentialProcessing = isSequentialProcessing;
	}

	public String getJessModuleName() {
		return jessModuleName;
	}

	public void setJessModuleName(String jessModuleName) {
		this.jessModuleName = jessModuleName;
	}

	/**
	 * Returns the stored list itself, not a copy. Changes made through it change this object.
	 */
	public List<String> getMetaphorNames() {
		return metaphorNames;
	}
	
	/**
	 * The add methods synchronize on this instance only. Getters, setters and changes made through
	 * returned collections are not synchronized.
	 */
	public synchronized void addMetaphorName(String metaphorName){
		metaphorNames.add(metaphorName);
	}

	public void setMetaphorNames(List<String> metaphorNames) {
		// The list is stored by reference without a copy. After a null is set, addMetaphorName
		// throws NullPointerException.
		this.metaphorNames = metaphorNames;
	}

	public List<String> getJessMLFileNames() {
		return jessMLFileNames;
	}
	
	public List<String> getSequentialJessMLFileNames() {
		return sequentialJessMLFileNames;
	}

	public synchronized void addJessMLFileName(String jessMLFileName){
		jessMLFileNames.add(jessMLFileName);
	}

	public synchronized void addSequentialJessMLFileName(String jessMLFileName){
		sequentialJessMLFileNames.add(jessMLFileName);
	}
	
	/**
	 * Stored by reference like the other collection setters. After a null is set, the matching add
	 * method throws NullPointerException.
	 */
	public void setJessMLFileNames(List<String> jessMLFileNames) {
		this.jessMLFileNames = jessMLFileNames;
	}
	
	public void setSequentialJessMLFileNames(List<String> sequentialJessMLFileNames) {
		this.sequentialJessMLFileNames = sequentialJessMLFileNames;
	}

	public Set<RuleParameterProperties> getParameterPropertiesSet() {
		// Returns the stored set itself, so callers' changes affect this object.
		return parameterPropertiesSet;
	}
	
	public synchronized void addParameterProperties(RuleParameterProperties parameterProperties){
		parameterPropertiesSet.add(parameterProperties);
	}
	
	public void setParameterPropertiesSet(Set<RuleParameterProperties> parameterPropertiesSet) {
		this.parameterPropertiesSet = parameterPropertiesSet;
	}
	

	@Override
	public int hashCode() {
		// Only ruleSetName and isSequentialProcessing take part in hashCode and equals. Two rule
		// sets with the same name and flag are equal even if their contents differ, so a hash set
		// keeps only one of them. 1231 and 1237 are the values Boolean.hashCode gives for true and
		// false.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ruleSetName == null) ? 0 : ruleSetName.hashCode());
		result = prime * result + (isSequentialProcessing ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RuleSetProperties other = (RuleSetProperties) obj;
		if (isSequentialProcessing != other.isSequentialProcessing)
			return false;
		// Two rule sets with null names count as equal if their flags match.
		if (ruleSetName == null) {
			if (other.ruleSetName != null)
				return false;
		} else if (!ruleSetName.equals(other.ruleSetName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	
}
