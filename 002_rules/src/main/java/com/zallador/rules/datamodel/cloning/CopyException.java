package com.zallador.rules.datamodel.cloning;

/**
 * This unchecked exception is thrown when a data model cannot be copied to a new object.
 */
public class CopyException extends RuntimeException{
  /** serial */
  private static final long serialVersionUID = -519517538995227417L;
  
  /**
   * Constructor with message explaining the problem.
   *
   * @param msg the message explaining the problem 
   */
  public CopyException( String msg ) {
    super( msg );
  }

  
  /**
   * Constructor with message explaining the problem.
   * 
   * @param msg the message explaining the problem
   * @param e the inner exception
   */
  public CopyException( String msg, Exception e ) {
    // This exception is unchecked, so it can leave the forEach lambda in CopyHelper. Reflection
    // failures are kept as the cause.
    super( msg, e );
  }

}
