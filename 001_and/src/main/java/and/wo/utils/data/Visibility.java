/*
 * Declares the visible and invisible flags as strings, single-quoted strings and chars, "1"
 * meaning visible and "0" invisible, alongside the accessor pair implementers provide.
 */
package and.wo.utils.data;

/**
 *  interface for objects that need visibile/invisible flags
 */
public interface Visibility {
	static final String VISIBLE = "1";

	static final String INVISIBLE = "0";

	static final String VISIBLE_QUOTED = "'" + VISIBLE + "'";

	static final String INVISIBLE_QUOTED = "'" + INVISIBLE + "'";

	static final char VISIBLE_CHR = '1';

	static final char INVISIBLE_CHR = '0';

	public boolean isVisible();
	public void setVisible(boolean aValue);

}
