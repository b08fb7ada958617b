/*
 * Component whose template comes from the application's template repository, with a name extension
 * supplied by the session when it can provide one. DynamicComponent caches the returned element. A
 * failure or a missing template falls back to WOComponent's own template.
 */
package and.wo.componenttemplating;

import and.wo.basecomponents.DynamicComponent;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOSession;

public class TemplateApplManagedComponent extends DynamicComponent {

    public TemplateApplManagedComponent(WOContext aCtx) {
	super(aCtx);
    }

    public WOElement createTemplateElement() {
	try {
	    // If the application doesn't implement TemplateRepositoryProvider, this cast throws, and
	    // the catch below turns that into the fallback.
	    TemplateRepositoryProvider theRepProv = (TemplateRepositoryProvider)application();
	    String theExt = null;
	    WOSession theSession = session();
	    if (theSession instanceof TemplateNameExtensionProvider) {
		theExt = ((TemplateNameExtensionProvider)theSession).nameExtensionForComponent(name());
	    }
	    
	    WOElement theElement = theRepProv.templateRepository().getTemplateFor(name(), theExt);
	    if (theElement != null) {
		return theElement;
	    } else {
		return super.invokeWOComponentTemplateMethod();
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	    return super.invokeWOComponentTemplateMethod();
	}
    }
}
