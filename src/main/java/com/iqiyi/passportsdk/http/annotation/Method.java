/*
 * Marks an API method with its HTTP method. It is kept at runtime because HttpRequest.createApi
 * reads it by reflection.
 */
package com.iqiyi.passportsdk.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The HTTP method of an API call: 0 GET, 1 POST form. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Method {
    int value();
}
