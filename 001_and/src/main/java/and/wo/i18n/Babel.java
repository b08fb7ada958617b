/*
 * Holds one language's phrase dictionary: a key-to-phrase Map taken from the caller and used as
 * given, plus an optional language code, country code and Locale. get and getPhraseForKey read
 * that Map and setPhraseForKey writes into it, so changes show up for anyone else holding the same
 * Map.
 */
package and.wo.i18n;

import java.util.Locale;
import java.util.Map;

/**
 * Used to store application localization dictionaries
 */
public class Babel {
	private String languageCode;
	private String countryCode;
	private Locale locale;
	private Map phrases;

	public Babel( Map aPhrases ) {
		phrases = aPhrases;
	}

	public Babel( Map aPhrases, String aLangCode ) {
		this(aPhrases);

		languageCode = aLangCode;
		// With only a language code, it fills both parts of the Locale, so "fi" gives language
		// "fi" and country "FI".
		locale = new Locale(languageCode, languageCode);
	}

	public Babel( Map aPhrases, String aLangCode, String aCountryCode ) {
		this(aPhrases);

		languageCode = aLangCode;
		countryCode = aCountryCode;
		locale = new Locale(languageCode, countryCode);
	}

	public Babel( Map aPhrases, String aLangCode, String aCountryCode, Locale aLc ) {
		this(aPhrases);

		languageCode = aLangCode;
		countryCode = aCountryCode;
		locale = aLc;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode( String aValue ) {
		languageCode = aValue;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode( String aValue ) {
		countryCode = aValue;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale( Locale aValue ) {
		locale = aValue;
	}

	public String get( String aKey ) {
		return getPhraseForKey(aKey);
	}

	public boolean hasPhraseForKey( String aKey ) {
		return phrases.containsKey(aKey);
	}

	public String getPhraseForKey( String aKey ) {
		// An absent key gives null; a value that is not a String throws ClassCastException.
		return (String)phrases.get(aKey);
	}

	public void setPhraseForKey( String aKey, String aValue ) {
		// A null key or value is skipped and the Map is left unchanged.
		if( aKey != null && aValue != null ) {
			phrases.put(aKey, aValue);
		}
	}
}
