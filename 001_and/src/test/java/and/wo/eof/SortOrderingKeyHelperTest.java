/*
 * Checks how SortOrderingKeyHelper turns key strings into EOSortOrderings. A single leading minus
 * picks a descending selector and is removed from the key. Case-insensitive selectors are the
 * default, and separate methods give case-sensitive ones. Arrays map position by position, and a
 * comma list drops its empty pieces. The last test hands the parsed orderings to
 * EOSortOrdering.sortedArrayUsingKeyOrderArray over items built with ItemModel.item, so the order
 * of keys in the string is their order of precedence.
 */
package and.wo.eof;

import static and.wo.eof.ItemModel.item;
import static and.wo.eof.ItemModel.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import org.junit.Test;

public class SortOrderingKeyHelperTest {
  @Test
  public void aLeadingMinusSortsDescendingAndOnlyOneIsStripped() {
    EOSortOrdering theOrdering = SortOrderingKeyHelper.sortOrderingFor("-name");
    assertEquals("name", theOrdering.key());
    assertSame(EOSortOrdering.CompareCaseInsensitiveDescending, theOrdering.selector());
    assertSame(EOSortOrdering.CompareCaseInsensitiveAscending, SortOrderingKeyHelper.sortOrderingFor("name").selector());
    // Only the first minus is removed, so "--x" keeps "-x" as its key.
    assertEquals("-x", SortOrderingKeyHelper.sortOrderingFor("--x").key());
    assertNull(SortOrderingKeyHelper.sortOrderingFor(null));
    assertSame(EOSortOrdering.CompareDescending, SortOrderingKeyHelper.sortOrderingCaseSensitiveFor("-name").selector());
    assertSame(EOSortOrdering.CompareAscending, SortOrderingKeyHelper.sortOrderingCaseSensitiveFor("name").selector());
  }

  @Test
  public void arraysKeepCountAndPositions() {
    // The null in the middle stays a null at index 1 instead of being dropped, so the output count
    // matches the input count of 3.
    NSArray theOrderings = SortOrderingKeyHelper.sortOrderingsFor(new NSArray(new Object[] {"-a", null, "b"}));
    assertEquals(3, theOrderings.count());
    assertNull(theOrderings.objectAtIndex(1));
    assertSame(EOSortOrdering.CompareCaseInsensitiveDescending, ((EOSortOrdering)theOrderings.objectAtIndex(0)).selector());
    NSArray theCaseSensitive = SortOrderingKeyHelper.sortOrderingsCaseSensitiveFor(new NSArray(new Object[] {"-a"}));
    assertSame(EOSortOrdering.CompareDescending, ((EOSortOrdering)theCaseSensitive.objectAtIndex(0)).selector());
    // The casts pick the NSArray overload over the String one, which null alone would leave
    // ambiguous.
    assertNull(SortOrderingKeyHelper.sortOrderingsFor((NSArray)null));
  }

  @Test
  public void commaListsSkipEmptyKeysAndKeepSpaces() {
    assertEquals(2, SortOrderingKeyHelper.sortOrderingsFor("a,,b").count());
    // Pieces are not trimmed: " -b" starts with a space, so its minus is not leading, the key
    // keeps the space and the ordering stays ascending.
    EOSortOrdering theSecond = (EOSortOrdering)SortOrderingKeyHelper.sortOrderingsFor("a, -b").objectAtIndex(1);
    assertEquals(" -b", theSecond.key());
    assertSame(EOSortOrdering.CompareCaseInsensitiveAscending, theSecond.selector());
    // An empty string gives an empty array, while a null string gives null.
    assertEquals(0, SortOrderingKeyHelper.sortOrderingsFor("").count());
    assertNull(SortOrderingKeyHelper.sortOrderingsFor((String)null));
  }

  @Test
  public void theOrderingsSortInTurn() {
    EOEditingContext theEC = new EOEditingContext();
    NSArray theItems = new NSArray(new Object[] {item(theEC, 1, "b", 1), item(theEC, 2, "a", 2), item(theEC, 3, "B", 2)});
    NSArray theSorted = EOSortOrdering.sortedArrayUsingKeyOrderArray(theItems, SortOrderingKeyHelper.sortOrderingsFor("-orderIndex,name"));
    // In 2,3,1 the name "a" of id 2 comes before the "B" of id 3. Only the default
    // case-insensitive compare does that, since a case-sensitive one sorts "B" before "a".
    assertEquals("2,3,1", values(theSorted, "id"));
  }
}
