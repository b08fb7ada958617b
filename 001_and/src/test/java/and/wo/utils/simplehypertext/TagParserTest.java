/*
 * Runs the simplehypertext TagParser with a repository holding one echo handler under two names.
 * The handler asserts that the application and session given to parseString reach it. Text outside
 * $( ) tags is copied. Words after the tag name, split by colons, become the argument list. A tag
 * with no handler is dropped unless reporting is switched on.
 */
package and.wo.utils.simplehypertext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOSession;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.junit.Test;

public class TagParserTest {
  private final WOApplication app = new WOApplication();
  private final WOSession session = new WOSession();

  /** writes "[tag:args]" */
  private final TagHandler echo = new TagHandler() {
    public String[] getHandledTagNames() { return new String[] {"echo", "e"}; }

    public void processTag(WOApplication anAppl, WOSession aSess, WOComponent aComp, Writer out, String tag, List tagArgs) throws IOException {
      assertSame(app, anAppl);
      assertSame(session, aSess);
      out.write("[" + tag + ":" + tagArgs + "]");
    }
  };

  private String parse(TagParser aParser, String aText) throws IOException {
    StringWriter ret = new StringWriter();
    // A null component is passed, and the echo handler never uses it.
    aParser.parseString(app, session, null, ret, aText);
    return ret.toString();
  }

  @Test
  public void tagsAreReplacedAndMissingHandlersReportedOnlyWhenAsked() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(new TagHandler[] {echo}));
    // $(echo:1:2) gives the args [1, 2], $(e) gives an empty list, and $(none:x) vanishes.
    assertEquals("a[echo:[1, 2]]b[e:[]]c", parse(theParser, "a$(echo:1:2)b$(e)c$(none:x)"));
    theParser.setReportMissingHandlers(true);
    // A reported tag becomes an HTML comment that names the tag without its arguments.
    assertEquals("c<!-- missing handler for tag: none -->", parse(theParser, "c$(none:x)"));
    assertEquals("plain", parse(theParser, "plain"));
  }

  @Test
  public void theRepositoryFindsHandlersByEachOfTheirNames() {
    TagHandlerRepository theRepository = new TagHandlerRepository();
    theRepository.setHandlerArray(new TagHandler[] {echo});
    // Registering a handler maps each of its names, so "e" finds echo.
    assertSame(echo, theRepository.findHandlerFor("e"));
    assertEquals(false, theRepository.hasHandlerFor("none"));
    // The list holds one entry per handler, not one per name.
    assertEquals(1, TagHandlerRepository.makeTagHandlerList(new TagHandler[] {echo}).size());
  }
}
