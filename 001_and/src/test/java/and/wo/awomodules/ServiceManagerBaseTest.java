/*
 * Runs ServiceManagerBase against the item model and editing context inherited from ItemModel. The
 * expected id lists show the fixture: owner 1 holds ids 1 and 2, owner 2 holds 3 and 4, and id 5
 * lies outside both. The tests cover owner restriction, per-entity implicit qualifiers,
 * sort-string parsing, refetching, first-object lookup, counting and deletion. Each result is
 * compared through values, a comma-joined list of one key.
 */
package and.wo.awomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import and.wo.eof.EOFHelper;
import and.wo.eof.ItemModel;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import org.junit.Test;

public class ServiceManagerBaseTest extends ItemModel {
  private final ServiceManagerBase manager = new ServiceManagerBase(ec);

  /**
   * Wraps the single ordering parsed from a sort string ("-id" descending) into the array the
   * fetch methods take.
   */
  private NSArray sort(String aSort) {
    return new NSArray(manager.singleSortOrderingFor(aSort));
  }

  @Test
  public void fetchesAreRestrictedToAPositiveOwnerId() {
    manager.setOwnerId(1);
    // With owner 1 set, unqualified and qualified fetches only see ids 1 and 2, so id 3 is not
    // found.
    assertEquals("2,1", values(manager.fetchObjects(ITEM, null, sort("-id")), "id"));
    assertEquals("2", values(manager.fetchObjects(ITEM, EOFHelper.makeGTQualifier("id", 1), null), "id"));
    assertNull(manager.fetchObject(ITEM, "id", 3));
    // After the default owner id is set to zero, fetches see all five rows, including id 3.
    manager.setDefaultOwnerId(0);
    assertEquals("5,4,3,2,1", values(manager.fetchObjects(ITEM, null, sort("-id")), "id"));
    assertEquals(3, manager.fetchObject(ITEM, "id", 3).valueForKey("id"));
  }

  @Test
  public void theImplicitQualifierIsAddedForItsEntity() {
    manager.setOwnerId(2);
    // The is-not-null qualifier is combined with the owner restriction on every fetch, refetch and
    // count for ITEM, which leaves only id 3 for owner 2. Registering null removes it again.
    manager.registerImplicitQualifier(ITEM, EOFHelper.makeIsNotNullQualifier("orderIndex"));
    assertTrue(manager.hasImplicitQualifierFor(ITEM));
    assertEquals("3", values(manager.fetchObjects(new EOFetchSpecification(ITEM, null, null)), "id"));
    assertEquals("3", values(manager.refetchObjects(ITEM, null, null), "id"));
    assertEquals(1, manager.countObjects(ITEM, null));
    manager.registerImplicitQualifier(ITEM, null);
    assertFalse(manager.hasImplicitQualifierFor(ITEM));
    assertEquals("3,4", values(manager.fetchObjects(ITEM, null, sort("id")), "id"));
  }

  @Test
  public void singleSortOrderingForReadsALeadingMinus() {
    assertSame(EOSortOrdering.CompareDescending, manager.singleSortOrderingFor("-name").selector());
    assertEquals("name", manager.singleSortOrderingFor("-name").key());
    assertSame(EOSortOrdering.CompareAscending, manager.singleSortOrderingFor("name").selector());
    assertNull(manager.singleSortOrderingFor(null));
    // Only four rows have an order index, and the descending sort gives 5,3,2,1.
    assertEquals("5,3,2,1", values(manager.fetchObjects(ITEM, EOFHelper.makeIsNotNullQualifier("orderIndex"), sort("-orderIndex")), "id"));
  }

  @Test
  public void refetchObjectSeesARowChangedBehindTheEditingContext() {
    EOEnterpriseObject theApple = manager.fetchObject(ITEM, "id", 1);
    // Raw SQL changes the row without touching the editing context, so the next plain fetch
    // returns the same cached object with its stale name.
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'Apricot' WHERE ID = 1");
    assertSame(theApple, manager.fetchObject(ITEM, EOFHelper.makeEqQualifier("id", 1)));
    assertEquals("Apple", theApple.valueForKey("name"));
    // refetchObject returns the same instance but refreshed from the database.
    assertSame(theApple, manager.refetchObject(ITEM, "id", 1));
    assertEquals("Apricot", theApple.valueForKey("name"));
  }

  @Test
  public void fetchTheFirstObjectTakesTheFirstInSortOrderWithinTheOwner() {
    manager.setOwnerId(2);
    // Within owner 2, descending id puts 4 first. Id 1 belongs to owner 1, so the qualified lookup
    // finds nothing.
    assertEquals(4, manager.fetchTheFirstObject(ITEM, null, sort("-id")).valueForKey("id"));
    assertNull(manager.fetchTheFirstObject(ITEM, EOFHelper.makeEqQualifier("id", 1), null));
  }

  @Test
  public void countObjectsAndDeleteObjects() {
    assertEquals(4, manager.countObjects(ITEM, EOFHelper.makeIsNotNullQualifier("name")));
    NSArray theItems = manager.fetchObjects(ITEM, EOQualifier.qualifierWithQualifierFormat("ownerId = 1", null), null);
    manager.deleteObjects(theItems);
    // Deletion only marks the two owner-1 objects as deleted in the editing context; nothing is
    // saved.
    assertEquals(2, ec.deletedObjects().count());
  }
}
