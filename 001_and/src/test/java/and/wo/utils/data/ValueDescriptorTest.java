/*
 * Builds ValueDescriptors, which pair one key's value with another key's value as its title. Also
 * builds ValueObjectDescriptors, which pair each object with its title. Both kinds are then looked
 * up by value. The constructor gives two of the three items the same code, SK, so the lookup's
 * first-match rule shows.
 */
package and.wo.utils.data;

import static and.wo.eof.ItemModel.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;

import org.junit.Test;

public class ValueDescriptorTest {
  private final EOEditingContext ec = new EOEditingContext();
  private final EOEnterpriseObject sk = item(ec, 1, "Slovakia", 1), cz = item(ec, 2, "Czechia", 2), sk2 = item(ec, 3, "Slovensko", 3);

  public ValueDescriptorTest() {
    sk.takeValueForKey("SK", "code");
    cz.takeValueForKey("CZ", "code");
    sk2.takeValueForKey("SK", "code");
  }

  @Test
  public void descriptorsPairAValueWithItsTitleAndTheFirstMatchWins() {
    NSArray theDescriptors = ValueDescriptor.createDescriptors(new NSArray(new Object[] {sk, cz, sk2}), "code", "name");
    assertEquals(3, theDescriptors.count());
    assertEquals("Czechia", ValueDescriptor.findDescriptorForValueIn(theDescriptors, "CZ").getTitle());
    // Slovakia and Slovensko both have code SK, and the earlier one in the array is returned.
    assertEquals("Slovakia", ValueDescriptor.findDescriptorForValueIn(theDescriptors, "SK").getTitle());
    assertNull(ValueDescriptor.findDescriptorForValueIn(theDescriptors, "PL"));
    // A null value or a null array yields null instead of an exception.
    assertNull(ValueDescriptor.findDescriptorForValueIn(theDescriptors, null));
    assertNull(ValueDescriptor.findDescriptorForValueIn(null, "SK"));
  }

  @Test
  public void objectDescriptorsHoldTheObjectItself() {
    NSArray theDescriptors = ValueObjectDescriptor.createDescriptors(new NSArray(new Object[] {sk, cz}), "name");
    ValueObjectDescriptor theFound = ValueObjectDescriptor.findDescriptorForValueIn(theDescriptors, cz);
    assertSame(cz, theFound.getValue());
    assertEquals("Czechia", theFound.getTitle());
    // sk2 was not passed in, so no descriptor holds it, even though it has the same code as sk.
    assertNull(ValueObjectDescriptor.findDescriptorForValueIn(theDescriptors, sk2));
    assertNull(ValueObjectDescriptor.findDescriptorForValueIn(theDescriptors, null));
  }
}
