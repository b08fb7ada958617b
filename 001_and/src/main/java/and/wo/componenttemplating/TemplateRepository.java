/*
 * Looks up ready-built template elements by component name, with an optional postfix; a lookup may
 * throw IOException.
 */
package and.wo.componenttemplating;

import com.webobjects.appserver.WOElement;

import java.io.IOException;

public interface TemplateRepository {
	WOElement getTemplateFor(String aCompName) throws IOException;
	WOElement getTemplateFor(String aCompName, String aPostFix) throws IOException;
}
