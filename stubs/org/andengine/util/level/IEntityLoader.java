// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.level;

import org.andengine.entity.IEntity;
import org.xml.sax.Attributes;

public interface IEntityLoader {
	/** Called for each element with this loader's tag; may return null. */
	IEntity onLoadEntity(String pEntityName, Attributes pAttributes);
}
