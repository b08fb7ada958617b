/*
 * Builds and sends javax.mail messages: plain text, HTML only, or multipart text plus HTML, all on
 * one lazily created Session. Each create method registers mailcap handlers once, sets sender,
 * recipients and date, and replaces non-ASCII and control characters in the subject with spaces.
 * It then attaches the body, and charsetMap turns the header charset name into the Java encoding
 * used for the HTML bytes. The mailCapInitialized flag and the session are shared static state,
 * and only getSession is synchronized.
 */
package and.general.utils.mail;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtils {
  public static final String TEXT_HTML = "text/html";
  public static final String TEXT_PLAIN = "text/plain";

  /**
   * Goes through createMessage, so a null htmlbody gives a single text body. The result is then
   * handed straight to Transport.send.
   */
  public static void sendAndWaitMail(String from, String to, String bcc, String charset,
                                     String subject, String textbody, String htmlbody)
      throws AddressException, MessagingException, UnsupportedEncodingException
  {
    Message msg = createMessage(from, to, bcc, charset, subject, textbody, htmlbody);

    sendAndWaitMail(msg);
  }

  /**
   * Transport.send uses the session stored in the message and opens its own connection for this
   * one send.
   */
  public static void sendAndWaitMail(Message msg) throws MessagingException {
    Transport.send(msg);
  }

  /**
   * CRLF line ending that is appended to HTML bodies that lack one.
   */
  protected static final String EOL = new String(new char[] {'\r', '\n'});

  /**
   * Both addresses are required. The to and bcc values may each hold several comma-separated
   * addresses, which are parsed non-strictly.
   */
  public static Message createHtmlMessage(String from, String to, String bcc, String charset,
                                          String subject, String htmlbody)
      throws AddressException, MessagingException, UnsupportedEncodingException
  {
    if ((from != null) && (to != null)) {
      // initMailCap must run before a body is attached, so the default command map has handlers
      // for text/html, multipart and the other types; the flag lets later calls skip it.
      if (!mailCapInitialized) {
        initMailCap();
        mailCapInitialized = true;
      }

      MimeMessage msg = new MimeMessage(getSession());

      msg.setFrom(new InternetAddress(from));
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
      if (bcc != null) {
        msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));
      }
      // The subject is not MIME-encoded; for example "Café" becomes "Caf ".
      msg.setSubject(escapeNonAscii(subject));
      msg.setSentDate(new Date());

      // A null or blank charset falls back to UTF8, and that name is written into the Content-Type
      // header as given.
      if ((charset == null) || (charset.trim().length() == 0))
        charset = UTF8;

      dbg("createHtmlMessage() - html mail");

      // The header keeps the caller's name, for example "text/html; charset=windows-1250", while
      // the bytes are encoded with the mapped name Cp1250.
      String theCT = new StringBuffer(128)
            .append(TEXT_HTML).append("; charset=").append(charset).toString();

      // charsetMap turns the header charset name into a Java encoding name. A name missing from
      // the map, such as "ISO-8859-2", is used as given where Java knows it, else UTF8.
      String theStreamCharset = (String)charsetMap.get(charset);
      if (theStreamCharset == null) {
        dbg("createHtmlMessage - charset not in charsetMap");
        // A name Java rejects as illegal makes Charset.isSupported throw
        // IllegalCharsetNameException instead of falling back.
        theStreamCharset = Charset.isSupported(charset) ? charset : UTF8;
      }
      dbg("createHtmlMessage - ctype  :"+theCT);
      dbg("createHtmlMessage - charset:"+theStreamCharset);

      // htmlbody must not be null here, or this call throws NullPointerException.
      if (!htmlbody.endsWith(EOL)) {
        htmlbody = htmlbody + EOL;
      }

      // The data source encodes the body once with the stream charset, and the DataHandler takes
      // its content type from theCT.
      DataHandler theDataHandler = new DataHandler(
          new ByteArrayDataSource(htmlbody, theCT, theStreamCharset));

      dbg("createHtmlMessage - theDataHandler content-type:"+theDataHandler.getContentType());

      msg.setDataHandler(theDataHandler);
      msg.setDisposition(Part.INLINE);

      return msg;
    }
    else {
      throw new IllegalArgumentException("No from or to address.");
    }
  }


  public static Message createTextMessage(String from, String to, String bcc, String charset,
                                          String subject, String textbody)
      throws AddressException, MessagingException, UnsupportedEncodingException
  {
    if ((from != null) && (to != null)) {
      if (!mailCapInitialized) {
        initMailCap();
        mailCapInitialized = true;
      }

      MimeMessage msg = new MimeMessage(getSession());

      msg.setFrom(new InternetAddress(from));
      msg.setSubject(escapeNonAscii(subject));
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
      if (bcc != null) {
        msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));
      }
      msg.setSentDate(new Date());

      // Unlike the other builders, a null charset here becomes us-ascii rather than UTF8, and a
      // blank charset is passed through unchanged.
      msg.setText(textbody, (charset != null) ? charset : "us-ascii");

      return msg;
    }
    else {
      throw new IllegalArgumentException("No from or to address.");
    }

  }

  /**
   * When htmlbody is given, it builds a multipart with a text part and an HTML part. Otherwise it
   * builds a single text body in the chosen charset.
   */
  public static Message createMessage(String from, String to, String bcc, String charset,
                                      String subject, String textbody, String htmlbody)
      throws AddressException, MessagingException, UnsupportedEncodingException
  {
    if ((from != null) && (to != null)) {
      if (!mailCapInitialized) {
        initMailCap();
        mailCapInitialized = true;
      }

      MimeMessage msg = new MimeMessage(getSession());

      msg.setFrom(new InternetAddress(from));
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
      if (bcc != null) {
        msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));
      }

      msg.setSubject(escapeNonAscii(subject));
      msg.setSentDate(new Date());

      if ((charset == null) || (charset.trim().length() == 0))
        charset = UTF8;

      if (htmlbody != null) { // html
        dbg("createMessage() - html mail");
        MimeBodyPart textPart = new MimeBodyPart();
        MimeBodyPart htmlPart = new MimeBodyPart();

        textPart.addHeader("Content-Type", new StringBuffer(128)
                           .append(TEXT_PLAIN).append("; charset=").append(charset).toString());

        // A null textbody still gives an empty text part, so the multipart always holds two parts.
        if (textbody != null) {
          textPart.setText(textbody, charset);
        }
        else {
          textPart.setText("", charset);
        }

        if (htmlbody != null) {
          String theCT = new StringBuffer(128)
              .append(TEXT_HTML).append("; charset=").append(charset).toString();

          // This is the same lookup as in createHtmlMessage, but no CRLF is appended to the HTML
          // on this path.
          String theStreamCharset = (String) charsetMap.get(charset);
          if (theStreamCharset == null) {
            dbg("createMessage - charset not in charsetMap");
            theStreamCharset = Charset.isSupported(charset) ? charset : UTF8;
          }
          dbg("createMessage - ctype  :" + theCT);
          dbg("createMessage - charset:" + theStreamCharset);

          htmlPart.setDataHandler(new DataHandler(
              new ByteArrayDataSource(htmlbody, theCT, theStreamCharset)));
        }

        Multipart mp = new MimeMultipart();
        // The parts appear in the order they are added: text first, then HTML.
        mp.addBodyPart(textPart);
        mp.addBodyPart(htmlPart);

        msg.setContent(mp);

      }
      else {
      	// charset has already fallen back to UTF8 at this point.
      	msg.setText(textbody, charset);
      }

      return msg;
    }
    else {
      throw new IllegalArgumentException("No from or to address.");
    }
  }


  /**
   * The session is created once from System.getProperties(), so mail settings must be in the
   * system properties before the first call, and later changes are not seen.
   * Session.getDefaultInstance also returns one default session shared across the JVM.
   */
  public static synchronized Session getSession() throws AddressException, MessagingException {
    if (mySession == null) {
      mySession = Session.getDefaultInstance(System.getProperties(), null);
      mySession.setDebug(false);
    }

    return mySession;
  }

  protected static Session mySession = null;

  public static final String ASCII = "ASCII";
  /**
   * UTF8 is a Java encoding name, and it is also what ends up in Content-Type headers when no
   * charset is given.
   */
  public static final String UTF8 = "UTF8";

  public static final String CP1250 = "CP1250";
  public static final String CP1252 = "CP1252";
  public static final String WIN1250 = "windows-1250";
  public static final String WIN1252 = "windows-1252";

  public static final String LATIN1 = "Latin1";
  public static final String LATIN2 = "Latin2";


  /**
   * This is an exact, case-sensitive match, so a value with parameters such as "text/plain;
   * charset=UTF8" gives false.
   */
  public static boolean testIsPlainText(String aCt) {
    return (aCt != null) && TEXT_PLAIN.equals(aCt);
  }

  public static boolean testIsHtml(String aCt) {
    return (aCt != null) && TEXT_HTML.equals(aCt);
  }

  /**
   * text/html maps to windows-1250, and every other value, null included, maps to ASCII.
   */
  public static String selectCharsetAccordingContentType(String aCt) {
    if (aCt != null) {
      if (TEXT_HTML.equals(aCt))
        return WIN1250;
      else
        return ASCII;
    }
    else {
      return ASCII;
    }
  }

  public static void initMailCap() {
    // The cast throws ClassCastException if the default command map is not a MailcapCommandMap.
    MailcapCommandMap mc = (MailcapCommandMap)CommandMap.getDefaultCommandMap();
    mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
    mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
    mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
    mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
    mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
    CommandMap.setDefaultCommandMap(mc);
  }

  /**
   * The create methods set this after initMailCap so later calls skip the registration.
   */
  protected static boolean mailCapInitialized = false;
  /**
   * Keys are header charset names and values are Java encoding names. Lookups are case-sensitive,
   * so "utf-8" or "Windows-1250" miss and are used as given.
   */
  protected static final Map charsetMap = new HashMap();

  static {
    // Both "UTF-8" and "UTF8" map to UTF8, the two windows names map to Cp names, and Latin1 and
    // Latin2 map to themselves.
    charsetMap.put("UTF-8",   UTF8);
    charsetMap.put(UTF8,      UTF8);
    charsetMap.put(WIN1250,   "Cp1250");
    charsetMap.put(WIN1252,   "Cp1252");
    charsetMap.put(LATIN1,    LATIN1);
    charsetMap.put(LATIN2,    LATIN2);
  }

  /**
   * Control characters below 32, such as tab or newline, count as well, but 127 does not; null
   * gives false.
   */
  protected static boolean testContainsNonAscii(String aStr) {
    if (aStr != null) {
      int len = aStr.length();

      for (int i=0; i<len; i++) {
        if ((aStr.charAt(i) > 127) || (aStr.charAt(i) < 32)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Null, or a string with nothing to replace, is returned unchanged. Otherwise each char above
   * 127 or below 32 becomes one space, so the length stays the same; for example "Zľava\n" becomes
   * "Z ava ".
   */
  protected static String escapeNonAscii(String aStr) {
    if (testContainsNonAscii(aStr)) {
      StringBuffer ret = new StringBuffer();
      int len = aStr.length();
      char someChr;
      for (int i=0 ; i<len ; i++) {
        someChr = aStr.charAt(i);
        if (someChr > 127) {
          ret.append(' ');
        }
        else if (someChr < 32) {
          ret.append(' ');
        }
        else {
          ret.append(someChr);
        }
      }
      return ret.toString();
    }
    else {
      return aStr;
    }
  }

  /**
   * This always writes to standard error, and nothing turns it off.
   */
  protected static void dbg(String message) {
      System.err.print("MailUtils.");
      System.err.println(message);
    }
}
