/*
 * Keeps Babel dictionaries in a Map keyed by language code, either a new HashMap or a Map passed
 * in.
 */
package and.wo.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to store Babel instances
 */
public class BabelRepository {
	protected Map babelMap;

	public BabelRepository() {
		babelMap = new HashMap();
	}

	public BabelRepository( Map aBabels ) {
		babelMap = aBabels;
	}

	/**
	 * Used as the key whenever a null language code is given, so a Babel stored under null is
	 * found again by a null lookup.
	 */
	public static final String UNSPECIFIED_LANGUAGE_CODE = "_ULC_";

	public Babel getBabelForLanguage( String langCode ) {
		if( langCode == null ) {
			langCode = UNSPECIFIED_LANGUAGE_CODE;
		}
		return (Babel)babelMap.get(langCode);
	}

	public boolean hasBabelForLanguage( String langCode ) {
		if( langCode == null ) {
			langCode = UNSPECIFIED_LANGUAGE_CODE;
		}
		return babelMap.containsKey(langCode);
	}

	public void putBabelForLanguage( String langCode, Babel aBabel ) {
		if( langCode == null ) {
			langCode = UNSPECIFIED_LANGUAGE_CODE;
		}

		babelMap.put(langCode, aBabel);
	}
}
