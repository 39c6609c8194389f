/*
 * Runtime-retained method annotation read by JSONResult. A non-empty name replaces the key derived
 * from the getter name.
 */
package com.zentezo.sims.rtplt.component.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注getter在JSON输出中的名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSON {

	String name() default "";
}
