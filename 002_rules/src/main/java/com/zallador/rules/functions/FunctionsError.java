package com.zallador.rules.functions;

/**
 * Pairs the argument that failed with the exception raised for it. Both fields stay replaceable
 * through the setters.
 */
public class FunctionsError {
  
  private Argument argument;
  private FunctionsException exception;
  
  public FunctionsError(Argument argument, FunctionsException exception) {
    this.argument = argument;
    this.exception = exception;
  }
  
  /**
   * Returns the argument.
   * @return Argument 
   */
  public Argument getArgument() {
    return argument;
  }

  /**
   * Sets the argument.
   * @param argument
   * The argument to set.
   */
  public void setArgument(Argument argument) {
    this.argument = argument;
  }

  /**
   * Returns the exception.
   * @return FunctionsException 
   */
  public FunctionsException getException() {
    return exception;
  }

  /**
   * Sets the exception.
   * @param exception
   * The exception to set.
   */
  public void setException(FunctionsException exception) {
    this.exception = exception;
  }

  
}
