/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.solrifen.snjob.common;

public class FusionConfig {
	
}
