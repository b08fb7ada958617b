/*
 * Tests EOFHelper's object creation and its array insert and delete helpers on a plain editing
 * context. The class does not extend ItemModel, so no table is created and no database is used.
 */
package and.wo.eof;

import static and.wo.eof.ItemModel.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;

import org.junit.Test;

public class EOFHelperContextTest {
  private final EOEditingContext ec = new EOEditingContext();

  @Test
  public void createObjectMakesAnObjectOfTheEntityNotYetInserted() {
    // Registers the model so the Item entity can be found by name before createObject runs.
    ItemModel.model();
    EOFHelper theHelper = new EOFHelper(ec);
    EOEnterpriseObject theItem = theHelper.createObject(ItemModel.ITEM);
    // A created object has no global id until insertObject gives it a temporary one, yet it needs
    // an insert both before and after that call.
    assertNull(ec.globalIDForObject(theItem));
    assertTrue(theHelper.testDoesObjectNeedInsert(theItem));
    ec.insertObject(theItem);
    assertTrue(ec.globalIDForObject(theItem).isTemporary());
    assertTrue(EOFHelper.testDoesObjectNeedInsert(ec, theItem));
  }

  @Test
  public void insertAndDeleteEveryObjectOfAnArray() {
    NSArray theItems = new NSArray(new Object[] {item(ec, 1, "a", 1), item(ec, 2, "b", 2)});
    EOFHelper.insertObjectsFromArray(ec, theItems);
    // A null array is accepted and changes nothing, so the count stays at 2.
    EOFHelper.insertObjectsFromArray(ec, null);
    assertEquals(2, ec.insertedObjects().count());
    // Inserted objects keep the order of the array.
    assertSame(theItems.objectAtIndex(1), ec.insertedObjects().objectAtIndex(1));
    EOFHelper.deleteObjectsFromArray(ec, theItems);
    EOFHelper.deleteObjectsFromArray(ec, null);
    assertEquals(2, ec.deletedObjects().count());
    assertFalse(ec.deletedObjects().objectAtIndex(0) == theItems.objectAtIndex(1));
  }
}
