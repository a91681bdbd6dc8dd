/*
 * Declares a memberless interface, usable only as a type for implementing classes.
 */
package com.zallador.rules.transformation.processor;

/**
 * Implementing it adds no obligations, since it declares no methods.
 */
public interface ITransformationTaskProcessor {
}
