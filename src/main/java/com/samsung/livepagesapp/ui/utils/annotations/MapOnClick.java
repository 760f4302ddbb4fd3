/*
 * Runtime-visible marker for methods that carries one view resource id in resId.
 */
package com.samsung.livepagesapp.ui.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MapOnClick {
    int resId();
}
