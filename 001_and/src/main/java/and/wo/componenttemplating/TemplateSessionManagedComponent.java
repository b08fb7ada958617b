/*
 * Builds a component's template from a repository reached through the session, and falls back to
 * the standard template. The session must implement TemplateRepositoryProvider, because the cast
 * is not checked. If the session also implements TemplateNameExtensionProvider, its extension for
 * this component's name is passed to the lookup.
 */
package and.wo.componenttemplating;

import and.wo.basecomponents.DynamicComponent;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOSession;

import java.io.IOException;

public class TemplateSessionManagedComponent 
	extends DynamicComponent
{
	public TemplateSessionManagedComponent(WOContext aCtx) {super(aCtx);}

	public WOElement createTemplateElement() 
	{
		try {
			TemplateRepositoryProvider theProvider = (TemplateRepositoryProvider)session();
			String theExt = null;
			WOSession theSession = session();
			if (theSession instanceof TemplateNameExtensionProvider) {
				theExt = ((TemplateNameExtensionProvider)theSession).nameExtensionForComponent(name());
			}
			WOElement theElement = theProvider.templateRepository().getTemplateFor(name(),theExt);
			// A null element or an IOException, which is only printed, both lead to the default
			// template below; a failing cast is not caught here.
			if (theElement != null) return theElement;
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return super.invokeWOComponentTemplateMethod();
	}

}
