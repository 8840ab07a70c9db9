// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// documents the events that a component listens for. Members that the app calls only.
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ListensFor {
    String[] events();
}
