/*
 * Drives TagParser with a handler repository and one upper-casing handler that answers to two tag
 * names. parse captures what parseString writes for a shared WOContext. The tests cover tag
 * replacement, unknown tags, per-call versus parser-wide globals, custom marks, null input and
 * which handler wins a duplicate name.
 */
package and.general.utils.simpletags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
   * One context shared by parse and UpperHandler, so the handler can assert that the parser passes
   * the caller's context through unchanged.
   */
  private final WOContext context = new WOContext(null);

  /** writes its arguments in upper case, then the global "suffix" */
  private class UpperHandler implements TagHandler {
    public String[] getHandledTagNames() {
      return new String[] {"upper", "up"};
    }

    public void processTag(WOContext aCtx, Writer out, String aTag, List anArgs, Map aGlobals) throws IOException {
      assertSame(context, aCtx);
      for (Object someArg : anArgs) {
        out.write(((String)someArg).toUpperCase());
      }
      // With null globals nothing is appended; a map without "suffix" would append the text
      // "null".
      out.write(aGlobals != null ? String.valueOf(aGlobals.get("suffix")) : "");
    }
  }

  private String parse(TagParser aParser, String aText, Map aGlobals) throws IOException {
    StringWriter ret = new StringWriter();
    aParser.parseString(context, ret, aText, aGlobals);
    return ret.toString();
  }

  @Test
  public void tagsAreReplacedByTheHandlersOutput() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(Arrays.asList(new UpperHandler())));
    assertEquals("Hi ANNBO and X!", parse(theParser, "Hi $(upper:ann:bo) and $(up:x)!", null));
  }

  @Test
  public void anUnknownTagBecomesAComment() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(Arrays.asList(new UpperHandler())));
    // An unknown tag writes an HTML comment naming the tag, and the text around it is kept.
    assertEquals("a<!-- missing handler for tag: 'what' -->b", parse(theParser, "a$(what:x)b", null));
  }

  @Test
  public void perCallGlobalsReplaceTheParsersGlobals() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(Arrays.asList(new UpperHandler())));
    theParser.setGlobalParams(Collections.singletonMap("suffix", "!"));
    // With null per-call globals the parser's own map is used; a non-null per-call map replaces it
    // completely for that call.
    assertEquals("A!", parse(theParser, "$(up:a)", null));
    assertEquals("A?", parse(theParser, "$(up:a)", Collections.singletonMap("suffix", "?")));
  }

  @Test
  public void textWithoutTagsIsCopiedAndNullWritesNothing() throws IOException {
    TagParser theParser = new TagParser(new TagHandlerRepository(Arrays.asList(new UpperHandler())));
    theParser.setBeginMark("<*");
    theParser.setEndMark("*>");
    // After the marks change, "$(...)" is plain text and only "<*...*>" is parsed.
    assertEquals("$(up:a) B", parse(theParser, "$(up:a) <*up:b*>", null));
    assertEquals("", parse(theParser, null, null));
  }

  @Test
  public void theLaterHandlerOfATagNameWins() throws IOException {
    TagHandlerRepository theRepository = new TagHandlerRepository();
    // The anonymous subclass claims only "up". Because it comes later in the array it takes "up",
    // while "upper" stays with the first handler.
    theRepository.setHandlerArray(new TagHandler[] {new UpperHandler(), new UpperHandler() {
      public String[] getHandledTagNames() {
        return new String[] {"up"};
      }

      public void processTag(WOContext aCtx, Writer out, String aTag, List anArgs, Map aGlobals) throws IOException {
        out.write("later");
      }
    }});
    assertEquals("later A", parse(new TagParser(theRepository), "$(up:a) $(upper:a)", null));
  }
}
