/*
 * Hooks that can rewrite a template's HTML or WOD text before it is used, given the component name
 * and two extensions.
 */
package and.wo.componenttemplating;

import java.io.IOException;

public interface TemplateRepositoryDelegate {
	
	// aPortalExt and anExtName may be NULL
	String processHtmlContentOfElement(String aCompName, String aPortalExt, String anExtName, String anHtmlContent) 
		throws IOException;
	String processWodContentOfElement(String aCompName, String aPortalExt, String anExtName, String aWodContent)
		throws IOException;
}
