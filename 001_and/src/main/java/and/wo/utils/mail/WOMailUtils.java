package and.wo.utils.mail;

import and.general.utils.mail.MailUtils;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;

import javax.mail.Message;

/**
 * This class provides various mail utility methods, e.g. it creates mail messages using a 
 * WOComponent (instance of class: com.webobjects.appserver.WOComponent) to allow
 * dynamic components and/or parameters in the mail.
 *
 */

public class WOMailUtils extends MailUtils {
    
    /**
     * Creates a "fake" context based on a default UTF8 GET request,
     * usable outside of a real request/response cycle.
     * 
     * @return The newly created context.
     */
    public static WOContext createStandaloneContext() {
        String theCharset = UTF8;
        WORequest theEmailReq = 
          new WORequest("GET", "/", "HTTP/1.0", new NSDictionary(), new NSData(), new NSDictionary());
        theEmailReq.setContentEncoding(theCharset);
        theEmailReq.setDefaultFormValueEncoding(theCharset);
        theEmailReq.setFormValueEncodingDetectionEnabled(false);
        
        return new WOContext(theEmailReq);
    }
    
    public static WOComponent createComponentWithStandaloneContext(WOApplication anAppl, String aName) {
        WOContext theCtx = createStandaloneContext();
        return createComponentWithStandaloneContext(anAppl, theCtx, aName);
    }
    
    /**
     * Creates the component with the given name in the given context.
     * 
     * @param anAppl The application to create the component in.
     * @param aCtx The context to create the component in.
     * @param aName The name of the component to create 
     * @return The newly created component.
     */
    public static WOComponent createComponentWithStandaloneContext(WOApplication anAppl, 
                                                          WOContext aCtx, 
                                                          String aName) {
        return anAppl.pageWithName(aName, aCtx);
    }
    
    /**
     * Creates an html message by using the given <code>aComponent</code> to be 
     * WOResponsed and using the result as the mail contents. The component 
     * is used as if being called in a dynamic context, i.e. just like any
     * component can (but doesn't have to) be transformed into a string by ignoring 
     * all non-repetition data and substituting any dynamic component (wos) and 
     * values with the corresponding dynamic results (e.g. <wo:string value="..."/>
     * is substituted by the returned string from the application you wrote.
     * 
     * @param aFrom The sender address to use in mail.
     * @param aTo The receiver address to use in mail.
     * @param aBcc The blind copy receiver address to use in mail.
     * @param aSubject The subject to use in mail.
     * @param anAppl The WOApplication the component belongs to.
     * @param aComponent The component to use as the mail body (process with WOResponse).
     * @param aCharset The charset of the message.
     * @return The new message or <code>null</code> in case of an error.
     */
    public static Message createComponentMessage(String aFrom,
                                                 String aTo,
                                                 String aBcc,
                                                 String aSubject,
                                                 WOApplication anAppl,
                                                 WOComponent aComponent,
                                                 String aCharset) {
        try {
            String theEncoding = UTF8;
            WORequest theEmailReq = 
                new WORequest("GET", "/", "HTTP/1.0", new NSDictionary(), new NSData(), new NSDictionary());

            theEmailReq.setContentEncoding(theEncoding);
            theEmailReq.setDefaultFormValueEncoding(theEncoding);
            theEmailReq.setFormValueEncodingDetectionEnabled(false);
                
            WOContext theEmailCtx = new WOContext(theEmailReq);
            WOResponse theEmailResp = new WOResponse();
            theEmailResp.setContentEncoding(theEncoding);
            aComponent.awake();
            aComponent.appendToResponse(theEmailResp, theEmailCtx);
            String theBody = theEmailResp.contentString();
        
            return createHtmlMessage(aFrom, aTo, aBcc, aCharset, aSubject, theBody);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return null;
    }
}
