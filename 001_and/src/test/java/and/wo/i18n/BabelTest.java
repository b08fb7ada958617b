/*
 * Covers the i18n helpers. Babel writes phrases straight into the Map it is given and derives a
 * Locale from its language code. BabelRepository looks Babels up by language and stores a null
 * language under a fixed unspecified code. BabelKeyParser replaces marked keys in a string with
 * the Babel's phrases.
 */
package and.wo.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class BabelTest {
  @Test
  public void babelKeepsPhrasesInTheGivenMapAndIgnoresNulls() {
    Map thePhrases = new HashMap();
    Babel theBabel = new Babel(thePhrases, "fi");
    // Given only "fi", the locale repeats the language as its country, yet getCountryCode still
    // reports null.
    assertEquals(new Locale("fi", "FI"), theBabel.getLocale());
    assertNull(theBabel.getCountryCode());
    theBabel.setPhraseForKey("hello", "hei");
    // A null phrase is not stored, so the key is still absent afterwards.
    theBabel.setPhraseForKey("null", null);
    assertEquals("hei", thePhrases.get("hello"));
    assertEquals("hei", theBabel.get("hello"));
    assertFalse(theBabel.hasPhraseForKey("null"));
    assertEquals(new Locale("sk", "SK"), new Babel(thePhrases, "sk", "SK").getLocale());
  }

  @Test
  public void repositoryKeepsBabelsByLanguageAndNullUnderTheUnspecifiedCode() {
    BabelRepository theRepository = new BabelRepository();
    Babel theDefault = new Babel(new HashMap());
    // A null language goes under UNSPECIFIED_LANGUAGE_CODE, which is why the lookup by that
    // constant finds it.
    theRepository.putBabelForLanguage(null, theDefault);
    assertSame(theDefault, theRepository.getBabelForLanguage(null));
    assertTrue(theRepository.hasBabelForLanguage(BabelRepository.UNSPECIFIED_LANGUAGE_CODE));
    assertFalse(theRepository.hasBabelForLanguage("fi"));
    assertNull(theRepository.getBabelForLanguage("fi"));
  }

  @Test
  public void keyParserReplacesKnownKeysAndWritesUnknownOnesBare() {
    Map thePhrases = new HashMap();
    thePhrases.put("k", "x");
    Babel theBabel = new Babel(thePhrases);
    BabelKeyParser theParser = new BabelKeyParser();
    assertEquals("a x b", theParser.parseString(theBabel, "a $(k)$ b"));
    // A key with no phrase is written bare, and an unclosed "$(k" still loses its begin mark.
    assertEquals("a what b", theParser.parseString(theBabel, "a $(what)$ b"));
    assertEquals("a k", theParser.parseString(theBabel, "a $(k"));
    // Without a Babel the text passes through unchanged, marks included.
    assertEquals("a $(k)$", theParser.parseString(null, "a $(k)$"));
    theParser.setBeginMark("{");
    theParser.setEndMark("}");
    // After the marks change, only {k} is replaced and the old $(k)$ form stays as plain text.
    assertEquals("x $(k)$", theParser.parseString(theBabel, "{k} $(k)$"));
  }
}
