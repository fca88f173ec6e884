// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.level;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Parses level XML and hands each element, in document order, to the loader registered for its tag. */
public class LevelLoader {
	private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();

	public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
		this.mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	public void loadLevelFromStream(final InputStream pInputStream) throws IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(pInputStream, new DefaultHandler() {
				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) {
					final IEntityLoader entityLoader = LevelLoader.this.mEntityLoaders.get(pQualifiedName);
					if (entityLoader != null) {
						entityLoader.onLoadEntity(pQualifiedName, pAttributes);
					}
				}
			});
		} catch (final ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		} finally {
			pInputStream.close();
		}
	}
}
