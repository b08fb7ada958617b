package and.wo.utils.data;

/**
 * Utility class used for helping in dealing with checkbox values
 *
 */
public class CharFlagHelper implements TrueFlags {
	/**
	 * @param aFlagStr flag string to test
	 * @return true for "1", "y" or "t" (case-insensitive)
	 */
	public static boolean testTrue( String aFlagStr ) {
		if( aFlagStr != null ) {
			// Only "1", "y" and "t" count as true, so "true" and "yes" give false.
			return aFlagStr.equals("1") || aFlagStr.equalsIgnoreCase("y") || aFlagStr.equalsIgnoreCase("t");
		} else {
			return false;
		}
	}

	/**
	 * @param aValue flag value
	 * @return "1" for true, "0" for false
	 */
	public static String getTrueString( boolean aValue ) {
		// Gives "1" or "0", which testTrue reads back as true or false.
		return String.valueOf(aValue ? TRUE_CHAR : FALSE_CHAR);
	}
}
