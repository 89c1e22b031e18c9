/*
 * Holds one string constant, an XML namespace URI.
 */
package com.draronia.common.app;

public final class DroidFu {
	
	public static final String XMLNS = "http://github.com/droidfu/schema";

}
