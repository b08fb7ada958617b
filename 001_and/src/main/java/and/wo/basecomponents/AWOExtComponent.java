/*
 * Base WebObjects component that returns itself from myself() and finds its root component through
 * WOComponentHelper; DynamicComponent extends it.
 */
package and.wo.basecomponents;

import and.wo.utils.wo.WOComponentHelper;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class AWOExtComponent extends WOComponent {

    public AWOExtComponent(WOContext aCtx) { super(aCtx); }
    
    public WOComponent myself() { return this; }

    public WOComponent findRootComponent() {
	return WOComponentHelper.findRootComponent(this);
    }

}
