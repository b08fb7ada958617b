/*
 * Tests CollectionHelper on three enterprise objects in a fresh editing context, where a and c
 * share id 1 and the names differ in case. The tests cover keyed maps and dictionaries, dictionary
 * copying, sets, collecting a field, string and ordering based sorts, and filtering. values joins
 * one key of each element with commas for compact comparison.
 */
package and.wo.eof;

import static and.wo.eof.ItemModel.item;
import static and.wo.eof.ItemModel.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollectionHelperTest {
  private final EOEditingContext ec = new EOEditingContext();
  /**
   * JUnit builds a new test instance per test, so the parent links set in one test do not reach
   * the others.
   */
  private final EOEnterpriseObject a = item(ec, 1, "b", 2), b = item(ec, 2, "A", 1), c = item(ec, 1, "c", 3);
  private final NSArray items = new NSArray(new Object[] {a, b, c});

  @Test
  public void mapsAndDictionariesKeyByTheFieldAndTheLaterElementWins() {
    Map theMap = new HashMap();
    assertSame(theMap, CollectionHelper.makeMapFromArray(items, "id", theMap));
    assertEquals(2, theMap.size());
    // a and c both have id 1; c comes later and replaces a, leaving two keys. A null target map
    // makes the helper create one.
    assertSame(c, theMap.get(1));
    assertSame(c, CollectionHelper.makeMapFromCollection(Arrays.asList(a, b, c), "id", null).get(1));
    NSMutableDictionary theDict = CollectionHelper.makeDictionaryFromArrayOfObject(items, "id", null);
    assertSame(c, theDict.objectForKey(1));
    assertSame(b, theDict.objectForKey(2));
    // A null array gives an empty map, not null.
    assertEquals(0, CollectionHelper.makeMapFromArray(null, "id", null).size());
  }

  @Test
  public void dictionariesOfRowsAndCopies() {
    NSMutableDictionary theRow = new NSMutableDictionary();
    theRow.setObjectForKey(7, "id");
    NSMutableDictionary theDict = CollectionHelper.makeDictionaryFromArrayOfDictionary(new NSArray(theRow), "id", null);
    // Each row dictionary is stored as is under its own "id" value.
    assertSame(theRow, theDict.objectForKey(7));
    NSMutableDictionary theDest = new NSMutableDictionary();
    theDest.setObjectForKey("old", "id");
    theDest.setObjectForKey("kept", "other");
    // The copy overwrites keys present in both and keeps keys found only in the destination.
    CollectionHelper.copyDictionaryToDictionary(theRow, theDest);
    assertEquals(7, theDest.objectForKey("id"));
    assertEquals("kept", theDest.objectForKey("other"));
  }

  @Test
  public void setsCollapseDuplicates() {
    Set theSet = CollectionHelper.makeSetFromArray(new NSArray(new Object[] {a, a, b}), null);
    assertEquals(2, theSet.size());
  }

  @Test
  public void collectRelatedObjectsInFieldKeepsOrder() {
    a.takeValueForKey(b, "parent");
    c.takeValueForKey(a, "parent");
    NSArray theParents = CollectionHelper.collectRelatedObjectInField(new NSArray(new Object[] {a, b, c}), "parent");
    assertEquals(3, theParents.count());
    assertSame(b, theParents.objectAtIndex(0));
    // The single-object form keeps one slot per element, holding null where b has no parent, so
    // positions line up with the input.
    assertNull(theParents.objectAtIndex(1));
    assertSame(a, theParents.objectAtIndex(2));
    assertEquals("[b, A, c]", CollectionHelper.collectRelatedObjectsInField(items, "name").toString());
    assertEquals(0, CollectionHelper.collectRelatedObjectsInField(null, "parent").count());
  }

  @Test
  public void sortBySortStringIgnoresCaseAndByOrderingsKeepsCase() {
    // A sort string sorts without regard to case and returns a new array. Descending gives c, b,
    // A, and the next line shows the input order untouched.
    assertEquals("c,b,A", values(CollectionHelper.sortArrayOfObjects(items, "-name"), "name"));
    assertEquals("b,A,c", values(items, "name"));
    NSArray theCaseSensitive = new NSArray(EOSortOrdering.sortOrderingWithKey("name", EOSortOrdering.CompareAscending));
    // Orderings built with CompareAscending compare case-sensitively, so upper-case "A" sorts
    // before "b".
    assertEquals("A,b,c", values(CollectionHelper.sortArrayOfObjects(items, theCaseSensitive), "name"));
    NSMutableArray theMutable = new NSMutableArray();
    theMutable.addObject(c);
    theMutable.addObject(a);
    theMutable.addObject(b);
    CollectionHelper.sortMutableArrayOfObjects(theMutable, "name");
    assertEquals("A,b,c", values(theMutable, "name"));
    NSArray theByIdThenName = new NSArray(new Object[] {
        EOSortOrdering.sortOrderingWithKey("id", EOSortOrdering.CompareDescending),
        EOSortOrdering.sortOrderingWithKey("name", EOSortOrdering.CompareAscending)});
    CollectionHelper.sortMutableArrayOfObjects(theMutable, theByIdThenName);
    // Descending id puts b (id 2, named "A") first. a and c tie on id 1 and are ordered by name,
    // "b" before "c".
    assertEquals("A,b,c", values(theMutable, "name"));
  }

  @Test
  public void filterKeepsAcceptedElementsInOrder() {
    NSArray theFiltered = CollectionHelper.filterArray(items, new CollectionHelper.Filter() {
      public boolean accept(Object anObj) {
        return ((Integer)((EOEnterpriseObject)anObj).valueForKey("id")) == 1;
      }
    });
    // Only elements whose id is 1 are kept, in input order. A null array gives null, unlike the
    // collect helpers.
    assertEquals("b,c", values(theFiltered, "name"));
    assertNull(CollectionHelper.filterArray(null, null));
  }
}
