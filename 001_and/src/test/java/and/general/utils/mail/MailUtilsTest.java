/*
 * Builds messages through the MailUtils factories and inspects their content types, raw body
 * bytes, subjects and recipients. One test sends through a local GreenMail SMTP server and reads
 * back what arrived. Body bytes come from writing the data handler, so they show the exact charset
 * encoding instead of a decoded string.
 */
package and.general.utils.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

public class MailUtilsTest {
  /** starts GreenMail where the mail.smtp.* system properties point, defaults localhost:3025 */
  public static GreenMail startSmtpServer() {
    // A property already set, for example on the command line, is kept; only a missing one gets
    // the default. The server then listens where the JavaMail mail.smtp.* properties send the
    // mail.
    System.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
    System.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "3025"));
    GreenMail ret = new GreenMail(new ServerSetup(Integer.parseInt(System.getProperty("mail.smtp.port")),
        System.getProperty("mail.smtp.host"), ServerSetup.PROTOCOL_SMTP));
    ret.start();
    return ret;
  }

  private static byte[] bytesOf(javax.mail.Part aPart) throws Exception {
    ByteArrayOutputStream ret = new ByteArrayOutputStream();
    aPart.getDataHandler().writeTo(ret);
    return ret.toByteArray();
  }

  @Test
  public void textMessageDefaultsToUsAscii() throws Exception {
    Message theMsg = MailUtils.createTextMessage("a@x.org", "b@x.org", null, null, "Hi", "body");
    // saveChanges makes JavaMail update the message headers, so the content type read next
    // reflects the text part with its charset.
    theMsg.saveChanges();
    assertEquals("text/plain; charset=us-ascii", theMsg.getContentType());
    assertEquals("body", theMsg.getContent());
    assertEquals("b@x.org", theMsg.getRecipients(Message.RecipientType.TO)[0].toString());
  }

  @Test
  public void htmlMessageEncodesTheBodyInTheMappedCharsetAndEndsItWithCrlf() throws Exception {
    Message theMsg = MailUtils.createHtmlMessage("a@x.org", "b@x.org", "c@x.org", "windows-1250", "Caf\u00e9\tau lait", "<b>\u010d</b>");
    assertEquals("text/html; charset=windows-1250", theMsg.getDataHandler().getContentType());
    // The body is expected as the single-byte windows-1250 form of the character, followed by an
    // appended CRLF.
    assertArrayEquals(new byte[] {'<', 'b', '>', (byte)0xE8, '<', '/', 'b', '>', '\r', '\n'}, bytesOf(theMsg));
    // The non-ASCII letter and the tab in the subject are each expected to come back as one space.
    assertEquals("Caf  au lait", theMsg.getSubject());
    assertEquals("c@x.org", theMsg.getRecipients(Message.RecipientType.BCC)[0].toString());
  }

  @Test
  public void anUnmappedCharsetEncodesTheHtmlAsItsHeaderNames() throws Exception {
    String theBody = "\u0160\u0165astn\u00e1 \u017dofie\r\n";
    Message theMsg = MailUtils.createHtmlMessage("a@x.org", "b@x.org", null, "ISO-8859-2", "s", theBody);
    assertArrayEquals(theBody.getBytes("ISO-8859-2"), bytesOf(theMsg));
    // The same charset must also govern the HTML part (index 1) of the text-plus-HTML builder; its
    // bytes must equal a plain ISO-8859-2 encoding of the body, which already ends in CRLF.
    MimeMultipart theParts = (MimeMultipart)MailUtils.createMessage("a@x.org", "b@x.org", null, "ISO-8859-2", "s", null, theBody).getContent();
    assertArrayEquals(theBody.getBytes("ISO-8859-2"), bytesOf(theParts.getBodyPart(1)));
  }

  @Test
  public void textAndHtmlMessageHoldsATextPartThenAnHtmlPart() throws Exception {
    MimeMessage theMsg = (MimeMessage)MailUtils.createMessage("a@x.org", "b@x.org", null, null, "s", null, "<p>h</p>");
    theMsg.saveChanges();
    MimeMultipart theParts = (MimeMultipart)theMsg.getContent();
    assertEquals(2, theParts.getCount());
    assertEquals("", theParts.getBodyPart(0).getContent());
    // A null text becomes an empty text part. The charset label expected is "UTF8", without a
    // hyphen, for both parts.
    assertTrue(theParts.getBodyPart(0).getContentType().startsWith("text/plain; charset=UTF8"));
    assertEquals("text/html; charset=UTF8", theParts.getBodyPart(1).getContentType());
    assertEquals("<p>h</p>", new String(bytesOf(theParts.getBodyPart(1)), "UTF-8"));
  }

  @Test
  public void everyBuilderNeedsFromAndTo() throws Exception {
    // Each pass calls one builder. An AssertionError thrown inside try escapes the catch, because
    // only IllegalArgumentException with the exact message counts as a pass.
    for (int i = 0; i < 3; i++) {
      try {
        if (i == 0) MailUtils.createTextMessage(null, "b@x.org", null, null, "s", "t");
        if (i == 1) MailUtils.createHtmlMessage("a@x.org", null, null, null, "s", "h");
        if (i == 2) MailUtils.createMessage(null, null, null, null, "s", "t", "h");
        throw new AssertionError("builder " + i + " accepted a missing address");
      }
      catch (IllegalArgumentException ex) {
        assertEquals("No from or to address.", ex.getMessage());
      }
    }
  }

  @Test
  public void sendAndWaitMailDeliversOverSmtp() throws Exception {
    GreenMail theServer = startSmtpServer();
    try {
      MailUtils.sendAndWaitMail("a@x.org", "b@x.org", null, null, "Report", "plain text", "<p>html</p>");
      // Waits up to 5000 ms for one message, because sendAndWaitMail's delivery is checked on the
      // server side.
      assertTrue(theServer.waitForIncomingEmail(5000, 1));
      MimeMessage theReceived = theServer.getReceivedMessages()[0];
      assertEquals("Report", theReceived.getSubject());
      MimeMultipart theParts = (MimeMultipart)theReceived.getContent();
      assertEquals("plain text", theParts.getBodyPart(0).getContent());
      assertTrue(String.valueOf(theParts.getBodyPart(1).getContent()).contains("<p>html</p>"));
    }
    finally {
      theServer.stop();
    }
  }
}
