/*
 * Groups runtime field annotations that describe a field by alias, initial value and limits: a
 * float minimum for Double, an int range for Int, and a not-null flag for Str.
 */
package com.torletra.sdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class Property {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Double {
        String alias() default "";

        float initial() default 0f;

        float min() default 0.01f;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Int {
        String alias() default "";

        int initial() default 0;

        /**
         * The min and max defaults span the whole int range, so a bound left unset does not
         * restrict the value.
         */
        int min() default Integer.MIN_VALUE;

        int max() default Integer.MAX_VALUE;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Str {
        String alias() default "";

        boolean notNull() default false;
    }
}
