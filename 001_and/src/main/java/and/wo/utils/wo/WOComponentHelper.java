package and.wo.utils.wo;

import com.webobjects.appserver.WOComponent;

public class WOComponentHelper {
    /**
     * Find root component of the passed component.
	 * @param aComp a component to find top parent for
     */
    public static WOComponent findRootComponent(WOComponent aComp) {
		WOComponent ret = null;
		// Walks parent links up; returns aComp itself when it has no parent, and null for null.
		for (WOComponent tmp = aComp;tmp != null;tmp = tmp.parent()) {
			ret = tmp;
		}
		return ret;
    }

    private WOComponentHelper() {}
    
}
