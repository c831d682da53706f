// Stand-in for the maker's core library (com.ren.core), which no registry serves: marks a page that the
// base class registers on EventBus.getDefault() for its lifetime.
package com.ren.core.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RBindEventBus {
}
