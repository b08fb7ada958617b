/*
 * Tests EOFHelper's fetch, refetch, qualifier-building and SQL helpers against the five seeded
 * rows. Results are compared as comma-joined ids or names through ItemModel.values and ids. Raw
 * fetches return dictionaries limited to the requested key paths, while object fetches register
 * one enterprise object per row in the test's editing context. evaluateSQLExpression changes rows
 * behind that context, which shows which calls reread the database and which return cached values.
 */
package and.wo.eof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.Test;

public class EOFHelperTest extends ItemModel {
  /**
   * Bound to the test's editing context, so fetched objects are the same instances that ids and ec
   * see.
   */
  private final EOFHelper helper = new EOFHelper(ec);

  /**
   * Parses a format with no arguments, so each value is written literally in the format.
   */
  private static EOQualifier q(String aFormat) {
    return EOQualifier.qualifierWithQualifierFormat(aFormat, null);
  }

  @Test
  public void rawRowFetchesGiveDictionariesOfTheKeyPaths() {
    // Owner 1 has ids 1 and 2. Each dictionary holds only the two requested keys, and price keeps
    // the scale of NUMERIC(8,2), giving 2.00.
    NSArray theRows = helper.fetchRows(ITEM, q("ownerId = 1"), BY_ID, new NSArray(new String[] {"id", "price"}));
    assertEquals("1,2", values(theRows, "id"));
    assertEquals(new BigDecimal("2.00"), ((NSDictionary)theRows.objectAtIndex(1)).objectForKey("price"));
    assertEquals(2, ((NSDictionary)theRows.objectAtIndex(1)).count());
    assertEquals("Cherry", helper.fetchRow(ITEM, q("id = 3"), new NSArray("name")).objectForKey("name"));
    assertEquals("banana", helper.fetchRow(ITEM, "id", 2, new NSArray("name")).objectForKey("name"));
    // No row has id 9, so fetchRow returns null rather than throwing.
    assertNull(helper.fetchRow(ITEM, "id", 9, new NSArray("name")));
    // A null qualifier selects all five rows.
    assertEquals("1,2,3,4,5", values(helper.fetchFieldOfObjects(ITEM, "id", null, BY_ID), "id"));
    assertEquals("3,4", values(helper.fetchIDsOfObjects(ITEM, q("ownerId = 2"), BY_ID), "id"));
  }

  @Test
  public void caseInsensitiveOrderingsSortNumbersAsNumbers() {
    // Row 4 had no order index and now gets 9. Descending by value gives 50, 30, 20, 10, 9, that
    // is ids 5, 3, 2, 1, 4; compared as text, "9" would have come first.
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET ORDER_INDEX = 9 WHERE ID = 4");
    NSArray theOrderings = SortOrderingKeyHelper.sortOrderingsFor("-orderIndex");
    assertEquals("5,3,2,1,4", values(ec.objectsWithFetchSpecification(new EOFetchSpecification(ITEM, null, theOrderings)), "id"));
  }

  @Test
  public void objectFetchesRegisterOneObjectPerRow() {
    NSArray theObjects = helper.fetchObjects(ITEM, "ownerId = %d", new NSArray(2), BY_ID);
    assertEquals("Cherry,date", values(theObjects, "name"));
    // Fetching id 3 again returns the instance already registered, not a second copy.
    assertSame(theObjects.objectAtIndex(0), helper.fetchObject(ITEM, "id", 3));
    assertFalse(helper.testDoesObjectNeedInsert((EOEnterpriseObject)theObjects.objectAtIndex(0)));
    assertEquals("1,2", values(helper.fetchObjects(ITEM, q("ownerId = 1"), BY_ID), "id"));
    EOFetchSpecification theSpec = new EOFetchSpecification(ITEM, null, BY_ID);
    // The first row by id is returned, and the passed spec's fetch limit is set to 1, so the
    // caller's spec is changed.
    assertEquals(1, helper.fetchObject(theSpec).valueForKey("id"));
    assertEquals(1, theSpec.fetchLimit());
    assertEquals("banana", helper.fetchObject(ITEM, "name = %s", new NSArray("banana")).valueForKey("name"));
    assertEquals("Apple", helper.fetchObject(ITEM, q("id = 1")).valueForKey("name"));
    assertNull(helper.fetchObject(ITEM, q("id = 9")));
  }

  @Test
  public void refetchesSeeRowsChangedBehindTheEditingContext() {
    EOEnterpriseObject theApple = helper.fetchObject(ITEM, "id", 1);
    // The update bypasses the editing context, so a plain fetch still reports the registered value
    // "Apple".
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'Apricot', ORDER_INDEX = 11 WHERE ID = 1");
    assertEquals("Apple", helper.fetchObject(ITEM, q("id = 1")).valueForKey("name"));
    // refetchObject returns the same instance with its values refreshed from the row.
    assertSame(theApple, helper.refetchObject(ITEM, "id", 1));
    assertEquals("Apricot", theApple.valueForKey("name"));
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'A2' WHERE ID = 1");
    assertEquals("A2", helper.refetchObject(ITEM, q("id = 1")).valueForKey("name"));
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'A3' WHERE ID = 1");
    assertEquals("A3", helper.refetchObject(ITEM, "id = %d", new NSArray(1)).valueForKey("name"));
    EOFHelper.evaluateSQLExpression(ec, MODEL, "UPDATE AND_ITEM SET NAME = 'A4' WHERE ID = 1");
    // refetchObjects refreshes every object the spec matches, including the one held in theApple.
    helper.refetchObjects(new EOFetchSpecification(ITEM, null, null));
    assertEquals("A4", theApple.valueForKey("name"));
  }

  @Test
  public void stringNumberAndDateComparisons() {
    assertEquals("2", ids(EOFHelper.makeEqQualifier("name", "banana")));
    // Row 5 has no name, so it fails both equal and not-equal tests.
    assertEquals("1,3,4", ids(EOFHelper.makeNEQualifier("name", "banana")));
    assertEquals("2,3,4", ids(EOFHelper.makeGTQualifier("name", "Apple")));
    assertEquals("4", ids(EOFHelper.makeGEQualifier("name", "date")));
    // Only Apple sorts below "B": "banana" starts with a lower-case letter, which sorts above
    // every upper-case one.
    assertEquals("1", ids(EOFHelper.makeLTQualifier("name", "B")));
    assertEquals("1", ids(EOFHelper.makeLEQualifier("name", "Apple")));

    assertEquals("2", ids(EOFHelper.makeEqQualifier("orderIndex", 20)));
    // Row 4 has no order index and is left out of every comparison.
    assertEquals("1,3,5", ids(EOFHelper.makeNEQualifier("orderIndex", 20)));
    assertEquals("3,5", ids(EOFHelper.makeGTQualifier("orderIndex", 20)));
    assertEquals("2,3,5", ids(EOFHelper.makeGEQualifier("orderIndex", 20)));
    assertEquals("1", ids(EOFHelper.makeLTQualifier("orderIndex", 20)));
    assertEquals("1,2", ids(EOFHelper.makeLEQualifier("orderIndex", 20)));

    Timestamp theFeb = Timestamp.valueOf("2020-02-01 00:00:00");
    assertEquals("2", ids(EOFHelper.makeEqQualifier("created", theFeb)));
    // Row 5 has no date, so it is missing from both Eq and NE results.
    assertEquals("1,3,4", ids(EOFHelper.makeNEQualifier("created", theFeb)));
    assertEquals("3,4", ids(EOFHelper.makeGTQualifier("created", theFeb)));
    assertEquals("2,3,4", ids(EOFHelper.makeGEQualifier("created", theFeb)));
    assertEquals("1", ids(EOFHelper.makeLTQualifier("created", theFeb)));
    assertEquals("1,2", ids(EOFHelper.makeLEQualifier("created", theFeb)));
  }

  @Test
  public void likeAndNullQualifiers() {
    // Like matches upper- and lower-case alike; * stands for any run of characters and ? for
    // exactly one.
    assertEquals("2", ids(EOFHelper.makeLikeQualifier("name", "B*")));
    assertEquals("1", ids(EOFHelper.makeLikeQualifier("name", "?PPLE")));
    // Without wildcards the pattern must match the whole value, so "an" finds nothing.
    assertEquals("", ids(EOFHelper.makeLikeQualifier("name", "an")));
    // The full like matches "AN" anywhere in the value, case-insensitively: only banana.
    assertEquals("2", ids(EOFHelper.makeFullLikeQualifier("name", "AN")));
    assertEquals("5", ids(EOFHelper.makeIsNullQualifier("name")));
    assertEquals("1,2,3,4", ids(EOFHelper.makeIsNotNullQualifier("name")));
    // Matches the value or a null: "date" is row 4 and the null name is row 5.
    assertEquals("4,5", ids(EOFHelper.makeEqOrIsNullQualifier("name", "date")));
    assertEquals("1,4", ids(EOFHelper.makeEqOrIsNullQualifier("orderIndex", 10)));
  }

  @Test
  public void joinsDropNullsAndAndUnwrapsASingleQualifier() {
    EOQualifier theOwner1 = q("ownerId = 1"), theCheap = q("price < 3");
    // With no qualifier left after dropping nulls, or with an empty array, the And join gives
    // null.
    assertNull(EOFHelper.joinQualifiersWithAnd(null, null));
    assertNull(EOFHelper.joinQualifiersWithAnd(new NSArray()));
    // A single remaining qualifier is returned itself, not wrapped.
    assertSame(theOwner1, EOFHelper.joinQualifiersWithAnd(null, theOwner1));
    // Nulls in between are dropped: owner 1 with an order index below 20 leaves only id 1.
    assertEquals("1", ids(EOFHelper.joinQualifiersWithAnd(theOwner1, null, q("orderIndex < 20"))));
    assertEquals("1,2", ids(EOFHelper.joinQualifiersWithAnd(theOwner1, theCheap)));
    assertEquals("1,2,3,4", ids(EOFHelper.joinQualifiersWithOr(theOwner1, q("ownerId = 2"))));
    assertEquals("1,2,3", ids(EOFHelper.joinQualifiersWithOr(theOwner1, null, q("id = 3"))));
    // Unlike the And join, an Or join of nulls gives an empty EOOrQualifier rather than null.
    EOQualifier theEmpty = EOFHelper.joinQualifiersWithOr(null, null);
    assertTrue(theEmpty instanceof EOOrQualifier);
    assertEquals(0, ((EOOrQualifier)theEmpty).qualifiers().count());
  }

  @Test
  public void deleteObjectsByQualifierDeletesRowsButNotFetchedObjects() {
    EOEnterpriseObject theCherry = helper.fetchObject(ITEM, "id", 3);
    // Rows 3 and 4 are deleted in the database, but the already fetched Cherry keeps its values in
    // the editing context.
    EOFHelper.deleteObjectsByQualifier(ec, ITEM, q("ownerId = 2"));
    assertEquals("1,2,5", ids(null));
    assertEquals("Cherry", theCherry.valueForKey("name"));
  }

  @Test
  public void evaluateSQLExpressionRunsStringsAndExpressionsOnTheModel() {
    EOFHelper.evaluateSQLExpression(ec, MODEL, EOAdaptor.adaptorWithModel(model()).expressionFactory()
        .expressionForString("DELETE FROM AND_ITEM WHERE ID > 2"));
    assertEquals("1,2", ids(null));
    for (int i = 0; i < 2; i++) {
      try {
        // Both the string and the expression forms reject a model name that is not registered.
        if (i == 0) EOFHelper.evaluateSQLExpression(ec, "NoModel", "DELETE FROM AND_ITEM");
        else EOFHelper.evaluateSQLExpression(ec, "NoModel", EOAdaptor.adaptorWithModel(model()).expressionFactory().expressionForString("x"));
        fail("an unknown model was accepted");
      }
      catch (IllegalArgumentException ex) {
        assertEquals("unknown model", ex.getMessage());
      }
    }
  }

  @Test
  public void attributeValuesOfRowsAndObjectsKeepOrder() {
    // With null qualifier and null keys, every row comes back with every attribute; row 4's
    // missing index stays in its place as null.
    NSArray theRows = helper.fetchRows(ITEM, null, BY_ID, null);
    assertEquals("[10, 20, 30, null, 50]", EOFHelper.makeArrayOfAttributeValuesFromRawResultArray(theRows, "orderIndex").toString());
    NSArray theObjects = helper.fetchObjects(ITEM, (EOQualifier)null, BY_ID);
    assertEquals("[Apple, banana, Cherry, date, null]", EOFHelper.makeArrayOfAttributeValuesFromObjectArray(theObjects, "name").toString());
    // A null array gives null, not an empty array.
    assertNull(EOFHelper.makeArrayOfAttributeValuesFromObjectArray(null, "name"));
  }
}
