package com.zallador.rules.utils.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation that will mark a log call where no logging shall occur.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoLogTesting {
}
