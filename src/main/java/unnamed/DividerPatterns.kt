/*
 * Holds one shared, precompiled pattern that matches the literal ":divider:" marker.
 */
@file:JvmName("DividerPatterns")

package unnamed

import java.util.regex.Pattern

val dividerPattern = Pattern.compile(":divider:")
