/*
 * Tests OrderIndexHelper on in-memory Items that are never inserted or saved, so no database is
 * involved. Each helper reads or writes the orderIndex key through key-value coding. The items
 * helper builds objects named a, b, c and so on, with ids from 0 and the given indexes, where null
 * means no index. The tests cover renumbering, nearest and extreme lookups, uniqueness checks and
 * fixes, moves by swapping indexes, and sorting either into a copy or in place.
 */
package and.wo.eof;

import static and.wo.eof.ItemModel.item;
import static and.wo.eof.ItemModel.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import org.junit.Test;

public class OrderIndexHelperTest {
  private static final String IDX = "orderIndex";
  private final EOEditingContext ec = new EOEditingContext();

  /** items named a, b, c ... with these order indexes */
  private NSMutableArray items(Integer... anIndexes) {
    NSMutableArray ret = new NSMutableArray();
    for (int i = 0; i < anIndexes.length; i++) {
      // Names come from 'a' plus the position, so position 2 is named "c".
      ret.addObject(item(ec, i, String.valueOf((char)('a' + i)), anIndexes[i]));
    }
    return ret;
  }

  private static EOEnterpriseObject at(NSArray anArr, int anIndex) {
    return (EOEnterpriseObject)anArr.objectAtIndex(anIndex);
  }

  @Test
  public void reindexNumbersFromOneByPosition() {
    NSMutableArray theItems = items(7, null, 7);
    // Old values and nulls are ignored: 7, null, 7 becomes 1, 2, 3 by position.
    OrderIndexHelper.reindexObjects(theItems, IDX);
    assertEquals("1,2,3", values(theItems, IDX));
  }

  @Test
  public void nearestOrderIndexUpwardAndDownward() {
    NSMutableArray theUp = items(2, 9, 7);
    // Upward from 5, the nearest larger index among 2, 9, 7 is 7 (position 2); downward, it is 2
    // (position 0).
    assertSame(at(theUp, 2), OrderIndexHelper.findObjectWithNearestOrderIndex(theUp, IDX, 5, 1));
    assertSame(at(theUp, 0), OrderIndexHelper.findObjectWithNearestOrderIndex(theUp, IDX, 5, -1));
    // No index is above 9, so the upward search finds nothing.
    assertNull(OrderIndexHelper.findObjectWithNearestOrderIndex(theUp, IDX, 9, 1));
    NSMutableArray theDown = items(1, 3, 8, null, 4);
    // Downward from 5 among 1, 3, 8, null, 4, the result is 4 at position 4; the null is skipped.
    assertSame(at(theDown, 4), OrderIndexHelper.findObjectWithNearestOrderIndex(theDown, IDX, 5, -1));
    assertSame(at(theDown, 1), OrderIndexHelper.findObjectWithNearestOrderIndex(theDown, IDX, 4, -1));
    // The search is strict: nothing lies below 1, so it returns null.
    assertNull(OrderIndexHelper.findObjectWithNearestOrderIndex(theDown, IDX, 1, -1));
  }

  @Test
  public void exactMaxAndMinFindTheFirstMatch() {
    NSMutableArray theItems = items(3, null, 9, 1, 9, 1);
    assertSame(at(theItems, 0), OrderIndexHelper.findObjectWithOrderIndex(theItems, IDX, Integer.valueOf(3)));
    // The match uses equals, so a Long 3 does not match an Integer 3.
    assertNull(OrderIndexHelper.findObjectWithOrderIndex(theItems, IDX, Long.valueOf(3)));
    // 9 appears at positions 2 and 4, and the first one is returned; the minimum 1 likewise gives
    // position 3, not 5.
    assertSame(at(theItems, 2), OrderIndexHelper.findObjectWithMaxOrderIndex(theItems, IDX));
    assertSame(at(theItems, 3), OrderIndexHelper.findObjectWithMinOrderIndex(theItems, IDX));
    // A list whose only index is -2 gives no maximum, and a null list gives no minimum.
    assertNull(OrderIndexHelper.findObjectWithMaxOrderIndex(items(-2, null), IDX));
    assertNull(OrderIndexHelper.findObjectWithMinOrderIndex(null, IDX));
  }

  @Test
  public void uniquenessAndPresenceChecks() {
    assertTrue(OrderIndexHelper.checkOrderIndexUniqueness(items(1, 2, 3), IDX));
    assertFalse(OrderIndexHelper.checkOrderIndexUniqueness(items(1, 2, 1), IDX));
    // Any missing index fails uniqueness; a null list counts as unique.
    assertFalse(OrderIndexHelper.checkOrderIndexUniqueness(items(1, null), IDX));
    assertTrue(OrderIndexHelper.checkOrderIndexUniqueness(null, IDX));
    // The presence check only looks for nulls, so duplicates pass.
    assertTrue(OrderIndexHelper.checkAllObjectsHaveOrderIndex(items(1, 1), IDX));
    assertFalse(OrderIndexHelper.checkAllObjectsHaveOrderIndex(items(1, null), IDX));
  }

  @Test
  public void fixByCurrentListOrderRenumbersByPosition() {
    NSMutableArray theUnique = items(5, 1);
    // Already unique indexes are left untouched, and the call returns false.
    assertFalse(OrderIndexHelper.fixOrderIndexUniquenessByCurrentListOrder((NSArray)theUnique, IDX));
    assertEquals("5,1", values(theUnique, IDX));
    NSMutableArray theItems = items(3, 3, 1);
    // With the NSArray overload, duplicates 3, 3, 1 are renumbered 1, 2, 3 by position, and the
    // order stays a, b, c.
    assertTrue(OrderIndexHelper.fixOrderIndexUniquenessByCurrentListOrder((NSArray)theItems, IDX));
    assertEquals("a,b,c 1,2,3", values(theItems, "name") + " " + values(theItems, IDX));
    NSMutableArray theMutable = items(3, null, 1);
    assertTrue(OrderIndexHelper.fixOrderIndexUniquenessByCurrentListOrder(theMutable, IDX));
    assertEquals("a,b,c 1,2,3", values(theMutable, "name") + " " + values(theMutable, IDX));
  }

  @Test
  public void fixWithSortingRenumbersByTheOldIndexes() {
    NSMutableArray theItems = items(3, 3, 1);
    // The NSArray overload ranks by the old indexes and keeps list order for the tie: c (1) gets
    // 1, a and b (3) get 2 and 3; the array itself is not reordered.
    assertTrue(OrderIndexHelper.fixOrderIndexUniquenessWithSortingByOrderIndex((NSArray)theItems, IDX));
    assertEquals("a,b,c 2,3,1", values(theItems, "name") + " " + values(theItems, IDX));
    NSMutableArray theMutable = items(3, 3, 1);
    // The mutable overload assigns the same indexes and also sorts the array to c, a, b.
    assertTrue(OrderIndexHelper.fixOrderIndexUniquenessWithSortingByOrderIndex(theMutable, IDX));
    assertEquals("c,a,b 1,2,3", values(theMutable, "name") + " " + values(theMutable, IDX));
    assertFalse(OrderIndexHelper.fixOrderIndexUniquenessWithSortingByOrderIndex(items(2, 1), IDX));
  }

  @Test
  public void moveSwapsWithTheNearestNeighbour() {
    NSMutableArray theItems = items(2, 5, 9);
    // Moving a (2) up swaps its index with the nearest larger one, b's 5; array positions stay the
    // same.
    OrderIndexHelper.moveObjectAccordingOrderIndex(theItems, at(theItems, 0), IDX, 1);
    assertEquals("5,2,9", values(theItems, IDX));
    // c holds 9 and nothing is larger, so nothing changes.
    OrderIndexHelper.moveObjectAccordingOrderIndex(theItems, at(theItems, 2), IDX, 1);
    assertEquals("5,2,9", values(theItems, IDX));
    // a now holds 5; moving it down swaps with b's 2 and restores the first state.
    OrderIndexHelper.moveObjectAccordingOrderIndex(theItems, at(theItems, 0), IDX, -1);
    assertEquals("2,5,9", values(theItems, IDX));
  }

  @Test
  public void moveOfAnObjectWithNoIndexReindexesFirst() {
    NSMutableArray theItems = items(7, null, 4);
    // b has no index, so the list is renumbered 1, 2, 3 first, and then b (2) swaps down with a
    // (1).
    OrderIndexHelper.moveObjectAccordingOrderIndex(theItems, at(theItems, 1), IDX, -1);
    assertEquals("2,1,3", values(theItems, IDX));
  }

  @Test
  public void sortedCopiesAndInPlaceSorts() {
    NSMutableArray theItems = items(2, 3, 1);
    assertEquals("c,a,b", values(OrderIndexHelper.sortedAscendingArrayAccordingOrderIndex(theItems, IDX), "name"));
    assertEquals("b,a,c", values(OrderIndexHelper.sortedDescendingArrayAccordingOrderIndex(theItems, IDX), "name"));
    // Both sorted copies left the original array in its a, b, c order.
    assertEquals("a,b,c", values(theItems, "name"));
    // The in-place sorts reorder the passed array itself.
    OrderIndexHelper.sortAscendingArrayAccordingOrderIndex(theItems, IDX);
    assertEquals("c,a,b", values(theItems, "name"));
    OrderIndexHelper.sortDescendingArrayAccordingOrderIndex(theItems, IDX);
    assertEquals("b,a,c", values(theItems, "name"));
  }
}
