/*
 * Pins down CharFlagHelper's one-character flags. Only "1", "y", "Y", "t" and "T" read as true.
 * Whole words, the empty string and null read as false. getTrueString writes "1" or "0", so a flag
 * it writes for true reads back as true.
 */
package and.wo.utils.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharFlagHelperTest {
  @Test
  public void onlyOneYAndTReadAsTrue() {
    for (String someTrue : new String[] {"1", "y", "Y", "t", "T"}) {
      assertTrue(someTrue, CharFlagHelper.testTrue(someTrue));
    }
    for (String someFalse : new String[] {"0", "true", "yes", "", null}) {
      assertFalse(someFalse, CharFlagHelper.testTrue(someFalse));
    }
  }

  @Test
  public void trueStringsReadBack() {
    assertEquals("1", CharFlagHelper.getTrueString(true));
    assertEquals("0", CharFlagHelper.getTrueString(false));
    assertTrue(CharFlagHelper.testTrue(CharFlagHelper.getTrueString(true)));
  }
}
