/*
 * Builds a component's template from HTML and WOD source strings supplied by a pluggable provider,
 * and falls back to the standard component template when that provider returns null for either
 * string. The provider must be set through setTemplateStringsProvider before createTemplateElement
 * runs, because it is used without a null check.
 */
package and.wo.componenttemplating;

import and.wo.basecomponents.DynamicComponent;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;

public class TemplateComponent 
	extends DynamicComponent
{
	public TemplateComponent(WOContext aCtx) {super(aCtx);}
	
	public WOElement createTemplateElement() 
	{
		String theHtml = templateStringsProvider.getHTMLStringForComponent(this);
		String theWod = templateStringsProvider.getWODStringForComponent(this);		
		if ((theHtml != null) && (theWod != null))	{
			debugString("-- TemplateComponent.createTemplateElement - creating custom template");
			return WOComponent.templateWithHTMLString(theHtml,theWod,null);
		}
		debugString("-- TemplateComponent.createTemplateElement - using default component template()");
		return super.invokeWOComponentTemplateMethod();
	}

	private TemplateStringsProvider templateStringsProvider;

	public TemplateStringsProvider getTemplateStringsProvider() {return templateStringsProvider;}
	public void setTemplateStringsProvider(TemplateStringsProvider aValue) {templateStringsProvider = aValue;}

}
