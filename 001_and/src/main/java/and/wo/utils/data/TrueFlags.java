package and.wo.utils.data;

/** 
 * interface for classes that need to have boolean flags stored
 * as character values
 * See also &lt;code&gt;and.wo.utils.data.CharFlagHelper&lt;/code&gt; 
 */

public interface TrueFlags {
	/**
	 * getTrueString writes these. testTrue also reads 'y' and 't' as true.
	 */
	static final char TRUE_CHAR = '1';
	static final char FALSE_CHAR = '0';
}
