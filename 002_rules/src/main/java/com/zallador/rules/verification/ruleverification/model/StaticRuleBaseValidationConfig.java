/*
 * Enum singleton that holds the verification settings shared by every user of INSTANCE. The only
 * setting is whether dynamics are read pessimistically.
 */
package com.zallador.rules.verification.ruleverification.model;

/**
 * Configuration for the whole rule verification
 */
public enum StaticRuleBaseValidationConfig implements IRuleBaseValidationConfiguration {
	
	INSTANCE;
	
	private boolean considerDynamicsPessimistic;
	
	private StaticRuleBaseValidationConfig(){
		resetToDefault();
	}
	
	@Override
	public boolean considerDynamicsPessimistic() {
		return considerDynamicsPessimistic;
	}
	
	@Override
	public void setConsiderDynamicsPessimistic(boolean x){
		considerDynamicsPessimistic = x;
	}
	

	@Override
	public void resetToDefault() {
		// The default is pessimistic. The enum constructor applies it when INSTANCE is created.
		considerDynamicsPessimistic = true;
		
	}
}
