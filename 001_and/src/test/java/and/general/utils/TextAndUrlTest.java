/*
 * Exercises the string and URL helpers by pairing inputs with expected outputs. FilenameHelper
 * extensions, Replacer substitutions (single pair, key/value array, map) and UrlManipulator query
 * editing and instance-id rewriting are each checked against ordinary, edge, null and near-miss
 * inputs. No test depends on state from another.
 */
package and.general.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import and.general.utils.io.FilenameHelper;
import and.general.utils.text.Replacer;
import and.general.utils.url.UrlManipulator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class TextAndUrlTest {
  @Test
  public void extractFileTypeExtGivesTheTextAfterTheLastDot() {
    assertEquals("gz", FilenameHelper.extractFileTypeExt("a.tar.gz"));
    // A trailing dot yields an empty extension, while a name with no dot at all yields null, so
    // callers can tell the two apart.
    assertEquals("", FilenameHelper.extractFileTypeExt("a."));
    assertNull(FilenameHelper.extractFileTypeExt("a"));
    assertNull(FilenameHelper.extractFileTypeExt(null));
  }

  @Test
  public void replaceFirstOrAllWithoutRescanningInsertedText() {
    assertEquals("x-b-x", Replacer.replace("a-b-a", "a", "x"));
    assertEquals("x-b-a", Replacer.replace("a-b-a", "a", "x", false));
    // Replacement text is never searched again: "aa" with a→aa gives "aaaa", not an endless
    // expansion. Matches are taken left to right without overlap, so "aaa" with aa→b gives "ba".
    assertEquals("aaaa", Replacer.replace("aa", "a", "aa"));
    assertEquals("ba", Replacer.replace("aaa", "aa", "b"));
    assertEquals("abc", Replacer.replace("abc", "z", "y"));
  }

  @Test
  public void replaceByKeyValuePairsRunsThePairsInOrder() {
    assertEquals("c c", Replacer.replace("a b", new String[] {"a", "b", "b", "c"}));
    // A key/value array of odd length leaves the text completely unchanged, including its complete
    // first pair; with four entries, a→b then b→c turns "a b" into "c c".
    assertEquals("a b", Replacer.replace("a b", new String[] {"a", "b", "c"}));
    assertNull(Replacer.replace(null, new String[] {"a", "b"}));
  }

  @Test
  public void replaceByMapWritesValuesAndRemovesKeysOfNullValues() {
    Map theValues = new LinkedHashMap();
    theValues.put("$name", "Ann");
    theValues.put("$age", Integer.valueOf(7));
    theValues.put("$gone", null);
    // A map value is written through its string form (7 becomes "7"), and a key mapped to null is
    // deleted from the text.
    assertEquals("Ann is 7.", Replacer.replace("$name is $age.$gone", theValues));
    assertEquals("t", Replacer.replace("t", (Map)null));
  }

  @Test
  public void removeAttributeCutsTheNameAndItsValue() {
    assertEquals("a?q=2", UrlManipulator.removeAttribute("a?p=1&q=2", "p"));
    assertEquals("a?q=2&r=3", UrlManipulator.removeAttribute("a?q=2&p=1&r=3", "p"));
    assertEquals("a?q=2", UrlManipulator.removeAttribute("a?q=2&p=1", "p"));
    assertEquals("a?q=2", UrlManipulator.removeAttribute("a?q=2", "p"));
    // Only the exact attribute name is removed: dropping "page" keeps "pageSize", and dropping
    // "id" keeps "pid".
    assertEquals("/Shop.woa/wa/list?pageSize=20", UrlManipulator.removeAttribute("/Shop.woa/wa/list?pageSize=20&page=3", "page"));
    assertEquals("/a?pid=5", UrlManipulator.removeAttribute("/a?pid=5&id=9", "id"));
    assertEquals("a", UrlManipulator.removeAttribute("a", "p"));
    assertNull(UrlManipulator.removeAttribute(null, "p"));
  }

  @Test
  public void addAtributeStartsOrExtendsTheQuery() {
    assertEquals("a?p=1", UrlManipulator.addAtribute("a", "p", "1"));
    assertEquals("a?q=2&p=1", UrlManipulator.addAtribute("a?q=2", "p", "1"));
    // A '?' at position zero does not count as the start of a query, so a second '?' is added.
    assertEquals("?x?p=1", UrlManipulator.addAtribute("?x", "p", "1"));
  }

  @Test
  public void subsituteInstanceIdInsertsOrReplacesTheNumberAfterWoa() {
    assertEquals("/App.woa/3", UrlManipulator.subsituteInstanceId("/App.woa", 3));
    assertEquals("/App.woa/3", UrlManipulator.subsituteInstanceId("/App.woa/", 3));
    assertEquals("/App.woa/3/wo/x", UrlManipulator.subsituteInstanceId("/App.woa/wo/x", 3));
    assertEquals("/App.woa/3/wo/x", UrlManipulator.subsituteInstanceId("/App.woa/12/wo/x", 3));
    assertEquals("/App.woa/3", UrlManipulator.subsituteInstanceId("/App.woa/12", 3));
    // ".woax" is not treated as the application segment, so that URL comes back unchanged.
    assertEquals("/App.woax", UrlManipulator.subsituteInstanceId("/App.woax", 3));
    assertEquals("/nothing", UrlManipulator.subsituteInstanceId("/nothing", 3));
    assertNull(UrlManipulator.subsituteInstanceId(null, 3));
  }
}
