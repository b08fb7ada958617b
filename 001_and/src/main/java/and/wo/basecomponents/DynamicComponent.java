package and.wo.basecomponents;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;

// This abstract component provides an overwritten "template()" method that
// caches the element once created. The concrete implementation just has to
// implement the abstract method: public abstract WOElement createTemplateElement().
public abstract class DynamicComponent extends AWOExtComponent {

    public DynamicComponent(WOContext aCtx) { super(aCtx); }
    
    /**
     * The template is built once per instance and then reused. Calling setTemplateElement(null)
     * makes the next call build it again.
     */
    public WOElement template() {
	if (templateElement == null) 
	    templateElement = createTemplateElement();
	
	return templateElement;
    }	
    
    /**
     * Gives subclasses the standard WOComponent template lookup, which bypasses the cache in this
     * class.
     */
    protected WOElement invokeWOComponentTemplateMethod() {
	return super.template();
    }	
    
    public abstract WOElement createTemplateElement();
    
    private WOElement templateElement;

    public WOElement getTemplateElement() { return templateElement; }

    public void setTemplateElement(WOElement aValue) {	templateElement = aValue; }
}
