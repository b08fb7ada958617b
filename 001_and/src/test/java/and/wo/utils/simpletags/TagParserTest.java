/*
 * Exercises the simpletags TagParser, which passes each handler a component and a map of global
 * parameters. The echo handler writes the global g, so the output shows which map reached it:
 * none, the parser's own, or the one passed with the call.
 */
package and.wo.utils.simpletags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TagParserTest {
  /**
   * The context has no request, and the handler only compares the component by reference.
   */
  private final WOComponent component = new WOComponent(new WOContext(null));

  /** writes "[tag:args:global]" */
  private final TagHandler echo = new TagHandler() {
    public String[] getHandledTagNames() { return new String[] {"echo"}; }

    public void processTag(WOComponent aComp, Writer out, String tag, List tagArgs, Map aGlobalParams) throws IOException {
      assertSame(component, aComp);
      out.write("[" + tag + ":" + tagArgs + ":" + (aGlobalParams != null ? aGlobalParams.get("g") : null) + "]");
    }
  };

  private String parse(TagParser aParser, String aText, Map aGlobals) throws IOException {
    StringWriter ret = new StringWriter();
    aParser.parseString(component, ret, aText, aGlobals);
    return ret.toString();
  }

  @Test
  public void tagsGetTheGlobalsAndMissingHandlersAreReportedOnlyWhenAsked() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(Arrays.asList(echo)));
    // Without any globals the handler receives no value for g. The unknown $(none) tag is dropped.
    assertEquals("a[echo:[1]:null]b", parse(theParser, "a$(echo:1)b$(none)", null));
    theParser.setGlobalParams(Collections.singletonMap("g", "parser"));
    // When the call passes no map, the parser's own globals are used.
    assertEquals("[echo:[]:parser]", parse(theParser, "$(echo)", null));
    // A map passed with the call wins over the parser's own.
    assertEquals("[echo:[]:call]", parse(theParser, "$(echo)", Collections.singletonMap("g", "call")));
    theParser.setReportMissingHandlers(true);
    // Unlike the simplehypertext parser, this one quotes the tag name in its comment.
    assertEquals("<!-- missing handler for tag: 'none' -->", parse(theParser, "$(none)", null));
  }

  @Test
  public void aNullStringWritesNothing() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(Arrays.asList(echo)));
    // A null text writes nothing instead of failing.
    assertEquals("", parse(theParser, null, null));
    StringWriter theOut = new StringWriter();
    // The three-argument form works without any globals.
    theParser.parseString(component, theOut, "no tags");
    assertEquals("no tags", theOut.toString());
  }
}
