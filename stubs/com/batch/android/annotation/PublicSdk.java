// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the marker of its
// public classes.
package com.batch.android.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicSdk {
}
