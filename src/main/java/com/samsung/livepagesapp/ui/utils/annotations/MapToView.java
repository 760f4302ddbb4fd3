/*
 * Runtime-visible marker for fields that carries one resource id in resId.
 */
package com.samsung.livepagesapp.ui.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapToView {
    int resId();
}
