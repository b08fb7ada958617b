/*
 * Supplies a component's HTML and WOD source; TemplateComponent needs both to be non-null.
 */
package and.wo.componenttemplating;

import com.webobjects.appserver.WOComponent;

public interface TemplateStringsProvider {
	String getHTMLStringForComponent(WOComponent aComp);
	String getWODStringForComponent(WOComponent aComp);
}
