package com.zallador.rules.functions;

/**
 * Annotation class that allows Java methods to be associated with a Function
 */
public interface IBusinessRulesFunctions  {

    public @interface RuleFunctionInfo {
    public String invokeMethod();
    public String identifier();
    public String uiClass();
    public boolean isActive() ;
    public boolean isVisible() ;
    public boolean acceptsNull() ;
    public boolean isChainable() ;
    public boolean isIdentityFunction() ;
  }

}
