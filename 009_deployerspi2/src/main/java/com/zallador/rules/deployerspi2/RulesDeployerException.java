/*
 * Checked exception signalling rule deployer failures; callers can give a message, wrap an
 * underlying cause, or supply both.
 */
package com.zallador.rules.deployerspi2;

public class RulesDeployerException extends Exception {
   private static final long serialVersionUID = -7058810819811901370L;

   public RulesDeployerException(Throwable t) {
      super(t);
   }

   public RulesDeployerException(String message) {
      super(message);
   }

   public RulesDeployerException(String message, Throwable t) {
      super(message, t);
   }
}
