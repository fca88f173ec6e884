// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util;

import org.xml.sax.Attributes;

public class SAXUtils {
	public static int getIntAttributeOrThrow(final Attributes pAttributes, final String pAttributeName) {
		final String value = pAttributes.getValue(pAttributeName);
		if (value == null) {
			throw new IllegalArgumentException("No value found for attribute: '" + pAttributeName + "'");
		}
		return Integer.parseInt(value);
	}
}
