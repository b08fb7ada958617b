package and.wo.componenttemplating;

import java.io.IOException;

/**
 * Hooks that return each template element's HTML or WOD content, possibly rewritten, and may throw
 * IOException.
 */
public interface TemplateRepositoryDelegate {
	
	// postFix may be NULL
	String processHtmlContentOfElement(String aCompName, String aPostFix, String anElementName, String anHtmlContent) 
		throws IOException;
	String processWodContentOfElement(String aCompName, String aPostFix, String anElementName, String aWodContent)
		throws IOException;
}
