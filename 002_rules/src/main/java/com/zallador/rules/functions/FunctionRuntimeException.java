/*
 * Checked exception, extending Exception, that carries a cause, a message, or both; the third
 * constructor passes them as message then cause.
 */
package com.zallador.rules.functions;

public class FunctionRuntimeException extends Exception {

   private static final long serialVersionUID = 1L;

   public FunctionRuntimeException(Throwable t) {
      super(t);
   }

   public FunctionRuntimeException(String msg) {
      super(msg);
   }

   public FunctionRuntimeException(Throwable t, String msg) {
      super(msg, t);
   }

}
