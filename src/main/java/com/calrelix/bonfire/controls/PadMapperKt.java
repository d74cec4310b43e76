/*
 * Declares an empty final class with no members.
 */
package com.calrelix.bonfire.controls;

public final class PadMapperKt {}
