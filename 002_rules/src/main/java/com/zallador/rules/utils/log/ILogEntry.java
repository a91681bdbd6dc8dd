/*
 * Serializable message key plus substitution arguments, built by the logging handler and handed to
 * the logger.
 */
package com.zallador.rules.utils.log;

import java.io.Serializable;

/**
 * ILogEntry interface
 * 
 */
public interface ILogEntry extends Serializable {

	 String getId();

     /**
      * LogEntry returns a clone, never null; empty when no arguments.
      */
     Object[] getSubstitutionParameters();

}
