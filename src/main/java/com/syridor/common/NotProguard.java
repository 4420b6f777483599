package com.syridor.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose names must survive shrinking, such as a model that Gson fills by field name
 * or a Retrofit interface. It carries no behaviour of its own.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotProguard {
}
