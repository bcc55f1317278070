package com.solrifen.snjob.common;

/**
 * Declares no members, so it carries no configuration values itself.
 */
public class FusionConfig {
	
}
