/*
 * Marks a class for EndpointFactory scanning; key names the resulting endpoint, and
 * EndpointFactory never reads describ.
 */
package com.lanrelor.webservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface WebServiceClientConfigure {
	String key();
	String describ() default "";
}
