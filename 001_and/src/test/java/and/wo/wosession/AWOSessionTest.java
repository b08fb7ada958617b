/*
 * Tests the fetch, refetch and delete helpers of AWOSession, which work on its default editing
 * context, against the rows of ItemModel. Results are reduced to comma-joined ids with
 * ItemModel.values. Raw SQL changes rows behind the objects, to show that a plain fetch keeps the
 * cached values while a refetch loads the new ones.
 */
package and.wo.wosession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import and.wo.eof.EOFHelper;
import and.wo.eof.ItemModel;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSArray;

import org.junit.Test;

public class AWOSessionTest extends ItemModel {
  private final AWOSession session = new AWOSession();

  @Test
  public void fetchHelpersWorkOnTheDefaultEditingContext() {
    // A null qualifier fetches every item, sorted by id and cut to 3.
    assertEquals("1,2,3", values(session.fetchObjects(ITEM, null, BY_ID, 3), "id"));
    // %d is filled from the NSArray argument, and owner 2 has items 3 and 4.
    assertEquals("3,4", values(session.fetchObjects(ITEM, "ownerId = %d", new NSArray(2), BY_ID), "id"));
    assertEquals("3", values(session.fetchObjects(ITEM, "ownerId = %d", new NSArray(2), BY_ID, 1), "id"));
    assertEquals("1,2", values(session.fetchObjects(ITEM, EOFHelper.makeEqQualifier("ownerId", 1), BY_ID), "id"));
    EOEnterpriseObject theCherry = session.fetchObject(ITEM, "id", 3);
    assertSame(theCherry, session.fetchObject(ITEM, "name = %s", new NSArray("Cherry")));
    // The session helpers and a direct fetch on the default editing context all return the one
    // object that context holds for row 3.
    assertSame(theCherry, session.defaultEditingContext().objectsWithFetchSpecification(
        new EOFetchSpecification(ITEM, EOFHelper.makeEqQualifier("id", 3), null)).objectAtIndex(0));
    // No matching row gives null.
    assertNull(session.fetchObject(ITEM, EOFHelper.makeEqQualifier("id", 9)));
  }

  @Test
  public void refetchHelpersSeeChangedRows() {
    EOEnterpriseObject theCherry = session.fetchObject(ITEM, "id", 3);
    // The row changes in the database while the fetched object still holds the old name.
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'Cranberry' WHERE ID = 3");
    // A plain fetch still gives the cached name.
    assertEquals("Cherry", session.fetchObject(ITEM, EOFHelper.makeEqQualifier("id", 3)).valueForKey("name"));
    // A refetch returns the same object, now updated.
    assertSame(theCherry, session.refetchObject(ITEM, "id", 3));
    assertEquals("Cranberry", theCherry.valueForKey("name"));
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'C2' WHERE ID = 3");
    assertEquals("C2", session.refetchObject(ITEM, EOFHelper.makeEqQualifier("id", 3)).valueForKey("name"));
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'C3' WHERE ID = 3");
    assertEquals("C3", session.refetchObject(ITEM, "id = %d", new NSArray(3)).valueForKey("name"));
  }

  @Test
  public void deleteHelpersMarkObjectsDeletedAndCountThem() {
    // Both items of owner 2 are marked deleted, and the count is returned.
    assertEquals(2, session.deleteObjects(ITEM, EOFHelper.makeEqQualifier("ownerId", 2)));
    // A null argument deletes nothing and returns 0.
    assertEquals(0, session.deleteObjects(null));
    // The deleted objects are only marked in the context. Nothing is saved.
    assertEquals("3,4", values(session.defaultEditingContext().deletedObjects(), "id"));
  }
}
