package and.wo.i18n;

/**
 * This class is used for simple parsing of texts with translation tags included
 */
public class BabelKeyParser {
	public String getBeginMark() {
		return beginMark;
	}

	public void setBeginMark( String aValue ) {
		beginMark = aValue;
	}
	private String beginMark = "$(";

	public String getEndMark() {
		return endMark;
	}

	public void setEndMark( String aValue ) {
		endMark = aValue;
	}
	private String endMark = ")$";

	/**
	 * This is the method used to parse translation tags in aStr.
	 * If it finds a tag it looks up the key in aBabel to find corresponding word(s) to put back to resulting string
	 *  
	 * @param aBabel dictionary used for the lookups
	 * @param aStr text to parse
	 * @return text with tags replaced by their phrases, or by their keys if no phrase exists
	 */
	public String parseString( Babel aBabel, String aStr ) {
		// A null dictionary returns aStr unchanged. Otherwise aStr must be non-null.
		if( aBabel != null ) {
			if( aStr.indexOf(beginMark) > -1 ) {
				StringBuffer ret = new StringBuffer();
				int lastFrom = 0;
				int startIndex = 0;
				final int beginMarkLength = beginMark.length();
				final int endMarkLength = endMark.length();
				final int strToParseLength = aStr.length();
				// Example with the default marks: "a $(k)$ b" with k mapped to "x" gives "a x b".
				while( (startIndex = aStr.indexOf(beginMark, lastFrom)) > -1 ) {
					if( (startIndex - lastFrom) > 0 ) {
						ret.append(aStr.substring(lastFrom, startIndex));
					}
	
					lastFrom = startIndex + beginMarkLength;
					if( lastFrom > strToParseLength ) {
						break;
					} else {
						final int endOfTagIndex = aStr.indexOf(endMark, lastFrom);
						// With no end mark, the begin mark is dropped and the rest is copied as
						// plain text, so "a $(k" gives "a k".
						if( endOfTagIndex > -1 ) {
							final String keyStr = aStr.substring(lastFrom, endOfTagIndex);
							final String theText = aBabel.getPhraseForKey(keyStr);
							if( theText == null ) {
								// An unknown key is written bare, without its marks, so "$(k)$"
								// gives "k".
								ret.append(keyStr);
							} else {
								ret.append(theText);
							}
							lastFrom = endOfTagIndex + endMarkLength;
						}
					}
				}
				if( lastFrom < strToParseLength ) {
					ret.append(aStr.substring(lastFrom));
				}
				return ret.toString();
			} else {
				return aStr;
			}
		} else {
			return aStr;
		}
	}
}
