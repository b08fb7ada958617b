/*
 * Renders a TemplateComponent in a standalone context from WOMailUtils, wraps the HTML in a mail
 * message and sends it to a local GreenMail server started through MailUtilsTest. Letter supplies
 * its own HTML and WOD strings, so it needs no template files. The second test swaps in a template
 * that cannot be bound, to show that createComponentMessage then gives null.
 */
package and.wo.utils.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import and.general.utils.mail.MailUtils;
import and.general.utils.mail.MailUtilsTest;
import and.wo.componenttemplating.TemplateComponent;
import and.wo.componenttemplating.TemplateStringsProvider;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class WOMailUtilsTest {
  public static class Letter extends TemplateComponent {
    public String customer = "Ann";

    public Letter(WOContext aCtx) {
      super(aCtx);
      // The WOD binds element c to the customer field, so the greeting shows whatever customer
      // holds when the page renders.
      setTemplateStringsProvider(new TemplateStringsProvider() {
        public String getHTMLStringForComponent(WOComponent aComp) { return "<p>Dear <WEBOBJECT NAME=c></WEBOBJECT>,</p>"; }
        public String getWODStringForComponent(WOComponent aComp) { return "c: WOString { value = customer; }"; }
      });
    }
  }

  private final WOApplication app = new WOApplication();

  @Test
  public void aComponentInAStandaloneContextRendersIntoAnHtmlMessage() throws Exception {
    WOContext theContext = WOMailUtils.createStandaloneContext();
    // The standalone context carries a request with no form values.
    assertNull(theContext.request().formValueForKey("any"));
    Letter theLetter = (Letter)WOMailUtils.createComponentWithStandaloneContext(app, Letter.class.getName());
    // Set after creation but before the message is built, this name is the one that reaches the
    // mail, so rendering comes after this line.
    theLetter.customer = "Bo";
    // The charset given last shows up in the content type, and the subject comes just before the
    // application.
    Message theMessage = WOMailUtils.createComponentMessage("a@x.org", "b@x.org", null, "Letter", app, theLetter, "UTF-8");
    assertEquals("text/html; charset=UTF-8", theMessage.getDataHandler().getContentType());
    GreenMail theServer = MailUtilsTest.startSmtpServer();
    // The finally block stops the SMTP server even when an assertion fails, so later tests can
    // start their own.
    try {
      MailUtils.sendAndWaitMail(theMessage);
      // Waits up to 5000 ms for exactly one message.
      assertTrue(theServer.waitForIncomingEmail(5000, 1));
      MimeMessage theReceived = theServer.getReceivedMessages()[0];
      assertEquals("Letter", theReceived.getSubject());
      assertEquals("<p>Dear Bo,</p>", String.valueOf(theReceived.getContent()).trim());
    }
    finally {
      theServer.stop();
    }
  }

  @Test
  public void aComponentThatCannotRenderGivesNoMessage() {
    // This overload takes the context explicitly instead of creating it.
    Letter theLetter = (Letter)WOMailUtils.createComponentWithStandaloneContext(app, WOMailUtils.createStandaloneContext(), Letter.class.getName());
    theLetter.setTemplateStringsProvider(new TemplateStringsProvider() {
      public String getHTMLStringForComponent(WOComponent aComp) { return "<WEBOBJECT NAME=missing></WEBOBJECT>"; }
      public String getWODStringForComponent(WOComponent aComp) { return ""; }
    });
    // The WEBOBJECT tag names an element that the empty WOD never declares, so rendering fails and
    // no message comes back.
    assertNull(WOMailUtils.createComponentMessage("a@x.org", "b@x.org", null, "s", app, theLetter, null));
  }
}
