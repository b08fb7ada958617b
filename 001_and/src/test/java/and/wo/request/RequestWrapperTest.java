/*
 * Drives RequestWrapper over one POST request whose query string and form body together supply the
 * parameters. The tests check trimming, an optional input filter, multi-value and typed getters,
 * and checks for required parameters. JUnit builds a new instance for each test, so each test gets
 * a fresh wrapper and setter calls such as setTrimmingInput do not carry over.
 */
package and.wo.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSMutableDictionary;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RequestWrapperTest {
  /**
   * a decodes to " one ", n holds 5 and x, ids holds 3, 3 and 5, bad holds 1 and z, e is empty and
   * blank is two spaces. The body adds h as "<b>" and body as "yes".
   */
  private final RequestWrapper wrapper = new RequestWrapper(context(
      "/p?a=+one+&n=5&n=x&flag=TRUE&d=2.5&e=&blank=++&ids=3&ids=3&ids=5&bad=1&bad=z", "h=%3Cb%3E&body=yes"));

  /**
   * The form Content-Type makes the body's pairs count as parameters next to the query string's.
   */
  static WOContext context(String anURI, String aFormBody) {
    NSMutableDictionary theHeaders = new NSMutableDictionary();
    theHeaders.setObjectForKey("application/x-www-form-urlencoded", "Content-Type");
    return new WOContext(new WORequest("POST", anURI, "HTTP/1.0", theHeaders, new NSData(aFormBody.getBytes()), null));
  }

  /** refuses a '<', which it writes as &lt; */
  private static final RequestInputFilter NO_TAGS = new RequestInputFilter() {
    public boolean checkParameterValue(String aValue) { return aValue.indexOf('<') < 0; }
    public String validateParameterValue(String aValue) { return aValue.replace("<", "&lt;"); }
  };

  @Test
  public void formValuesAreTrimmedUnlessTrimmingIsOff() {
    // Trimming is on by default, so " one " reads back as "one".
    assertEquals("one", wrapper.get("a"));
    assertEquals("yes", wrapper.getParameter("body"));
    assertTrue(wrapper.contains("a"));
    assertFalse(wrapper.containsParameter("none"));
    wrapper.setTrimmingInput(false);
    assertEquals(" one ", wrapper.get("a"));
    assertEquals(" one ", wrapper.getParameter("a"));
  }

  @Test
  public void filteringReplacesOnlyValuesThatFailTheCheck() {
    wrapper.setInputFilter(NO_TAGS);
    // Setting a filter alone changes nothing until filtering is also switched on.
    assertEquals("<b>", wrapper.get("h"));
    wrapper.setFilteringInput(true);
    assertEquals("&lt;b>", wrapper.get("h"));
    assertEquals("&lt;b>", wrapper.getParameter("h"));
    assertEquals("one", wrapper.get("a"));
    assertNull(wrapper.get("none"));
    String[] theClean = {"a", "b"};
    // When no value fails the check, the very same array object comes back. Otherwise only the
    // failing entries are replaced.
    assertTrue(theClean == wrapper.validateParameterValues(theClean));
    assertArrayEquals(new String[] {"a", "&lt;"}, wrapper.validateParameterValues(new String[] {"a", "<"}));
  }

  @Test
  public void arrayAndSetGettersReadEveryValueFilteredOrNot() {
    assertArrayEquals(new String[] {"3", "3", "5"}, wrapper.getValues("ids"));
    // getValues does not trim, unlike get, even with trimming on.
    assertArrayEquals(new String[] {" one "}, wrapper.getValues("a"));
    // The arrays keep duplicates, while the set getters collapse 3, 3, 5 to {3, 5}.
    assertArrayEquals(new int[] {3, 3, 5}, wrapper.getAsIntArray("ids"));
    assertArrayEquals(new Integer[] {3, 3, 5}, wrapper.getAsIntegerArray("ids"));
    assertEquals(new HashSet(Arrays.asList(3, 5)), wrapper.getAsSetOfIntegers("ids"));
    assertEquals(new HashSet(Arrays.asList(3, 5)), wrapper.getValuesAsSet("ids"));
    // One unparsable value, the z, makes each of these return null instead of skipping it.
    assertNull(wrapper.getAsIntArray("bad"));
    assertNull(wrapper.getAsIntegerArray("bad"));
    assertNull(wrapper.getAsSetOfIntegers("bad"));
    assertNull(wrapper.getValuesAsSet("bad"));
    wrapper.setInputFilter(NO_TAGS);
    wrapper.setFilteringInput(true);
    // With filtering on, the array getter filters each value too.
    assertArrayEquals(new String[] {"&lt;b>"}, wrapper.getValues("h"));
  }

  @Test
  public void typedGettersGiveDefaultsForBadInput() {
    // getAsInt reads the first value of n and falls back to 0 for a missing name. getAsInteger
    // also reads only the first value, so bad gives 1 despite its z, and a non-number gives null.
    assertEquals(5, wrapper.getAsInt("n"));
    assertEquals(0, wrapper.getAsInt("none"));
    assertEquals(Integer.valueOf(1), wrapper.getAsInteger("bad"));
    assertNull(wrapper.getAsInteger("a"));
    assertTrue(wrapper.getAsBoolean("flag"));
    // "TRUE" reads as true, while "5" and the empty e read as false.
    assertFalse(wrapper.getAsBoolean("n"));
    assertFalse(wrapper.getAsBoolean("e"));
    assertEquals(Double.valueOf(2.5), wrapper.getAsDouble("d"));
    assertEquals(Float.valueOf(2.5f), wrapper.getAsFloat("d"));
    assertEquals(new BigDecimal("2.5"), wrapper.getAsBigDecimal("d"));
    assertNull(wrapper.getAsDouble("a"));
    assertNull(wrapper.getAsFloat("a"));
    assertNull(wrapper.getAsBigDecimal("a"));
    assertNull(wrapper.getAsBigDecimal("e"));
    // Trimmed, the two spaces become empty and so null. Untrimmed, the spaces come back as they
    // are.
    assertNull(wrapper.getEmptyAsNull("blank"));
    wrapper.setTrimmingInput(false);
    assertEquals("  ", wrapper.getEmptyAsNull("blank"));
  }

  @Test
  public void requiredParametersMustBePresentAndNotBlank() {
    assertTrue(wrapper.checkRequiredParametersInRequest(new HashSet(Arrays.asList("a", "n"))));
    // A missing parameter fails the check. An empty one such as e also fails unless the second
    // argument is true.
    assertFalse(wrapper.checkRequiredParametersInRequest(new HashSet(Arrays.asList("a", "none"))));
    assertFalse(wrapper.checkRequiredParametersInRequest(new HashSet(Arrays.asList("a", "e"))));
    assertTrue(wrapper.checkRequiredParametersInRequest(new HashSet(Arrays.asList("a", "e")), true));
    wrapper.setTrimmingInput(false);
    // Even untrimmed, the whitespace-only value still counts as missing.
    assertFalse(wrapper.checkRequiredParametersInRequest(new HashSet(Arrays.asList("blank"))));
    assertEquals("", wrapper.formatNullAsEmpty(null));
    assertEquals("7", wrapper.formatNullAsEmpty(7));
  }
}
