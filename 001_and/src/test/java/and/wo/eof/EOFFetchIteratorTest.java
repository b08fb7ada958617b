/*
 * Tests the fetch iterator against the five Item rows that ItemModel recreates before each test.
 * It checks that objects and raw rows come out one per call in id order, that skipping counts only
 * the rows actually passed, and how cancelling behaves. It also covers the three constructors:
 * editing context only, model plus context, and database context plus context. One test lets the
 * iterator allocate a channel of its own, which is registered while fetching and closed and
 * unregistered on cancel. Another borrows the context's channel, which is only stopped on cancel.
 */
package and.wo.eof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSDictionary;

import org.junit.Test;

public class EOFFetchIteratorTest extends ItemModel {
  /**
   * No qualifier and ordered by id, so a full fetch yields ids 1 to 5 in that order.
   */
  private EOFetchSpecification spec() {
    return new EOFetchSpecification(ITEM, null, BY_ID);
  }

  @Test
  public void objectsComeOneAtATime() {
    EOFFetchIterator theIterator = new EOFFetchIterator(ec);
    theIterator.initFetching(spec());
    StringBuffer theIds = new StringBuffer();
    while (theIterator.hasNextObject()) {
      theIds.append(((EOEnterpriseObject)theIterator.nextObject()).valueForKey("id"));
    }
    assertEquals("12345", theIds.toString());
    // Once the rows run out, nextObject returns null and the channel's fetch has already ended
    // without any cancel call.
    assertNull(theIterator.nextObject());
    assertFalse(theIterator.getDatabaseChannel().isFetchInProgress());
  }

  @Test
  public void rawRowsHoldEveryAttribute() {
    EOFFetchIterator theIterator = new EOFFetchIterator(model(), ec);
    theIterator.setUsingRawRowFetching(true);
    theIterator.initFetching(spec());
    NSDictionary theRow = (NSDictionary)theIterator.nextObject();
    assertEquals("Apple", theRow.objectForKey("name"));
    // A raw row holds all six model attributes (id, name, orderIndex, ownerId, price, created),
    // not just a chosen subset.
    assertEquals(6, theRow.count());
    // Only one row was read, so the fetch is still open and must be cancelled.
    theIterator.cancelFetching();
  }

  @Test
  public void skipObjectsCountsThePrefetchedOneAsSkipped() {
    EOFFetchIterator theIterator = new EOFFetchIterator(ec);
    theIterator.initFetching(spec());
    // Skipping 2 passes ids 1 and 2, so the next object is id 3.
    assertEquals(2, theIterator.skipObjects(2));
    assertEquals(3, ((EOEnterpriseObject)theIterator.nextObject()).valueForKey("id"));
    theIterator.nextObject();
    // After id 4 is read only id 5 remains, so asking for 10 returns 1: the count of rows actually
    // skipped.
    assertEquals(1, theIterator.skipObjects(10));
    assertFalse(theIterator.hasNextObject());
    // initFetching can restart the same iterator; a fresh fetch then skips all five rows.
    theIterator.initFetching(spec());
    assertEquals(5, theIterator.skipObjects(10));
  }

  @Test
  public void anOwnChannelIsRegisteredAndDroppedByCancelFetching() {
    EODatabaseContext theContext = EODatabaseContext.registeredDatabaseContextForModel(model(), ec);
    int theChannels = theContext.registeredChannels().count();
    EOFFetchIterator theIterator = new EOFFetchIterator(theContext, ec);
    // With allocation enabled, the iterator registers a new channel on the context instead of
    // using an existing one.
    theIterator.setEnableDatabaseChannelAlloc(true);
    theIterator.initFetching(spec());
    assertEquals(theChannels + 1, theContext.registeredChannels().count());
    assertTrue(theIterator.getDatabaseChannel().isFetchInProgress());
    EODatabaseChannel theChannel = theIterator.getDatabaseChannel();
    // Cancelling closes the iterator's own adaptor channel, unregisters it and clears
    // getDatabaseChannel.
    theIterator.cancelFetching();
    assertFalse(theChannel.adaptorChannel().isOpen());
    assertEquals(theChannels, theContext.registeredChannels().count());
    assertNull(theIterator.getDatabaseChannel());
    // A second cancel, with no channel left, is accepted.
    theIterator.cancelFetching();
  }

  @Test
  public void cancelFetchingEndsTheFetchOfABorrowedChannel() {
    EOFFetchIterator theIterator = new EOFFetchIterator(ec);
    theIterator.initFetching(spec());
    EODatabaseChannel theChannel = theIterator.getDatabaseChannel();
    assertTrue(theChannel.isFetchInProgress());
    theIterator.cancelFetching();
    assertFalse(theChannel.isFetchInProgress());
    // A borrowed channel belongs to the context, so cancel ends its fetch but leaves its adaptor
    // channel open.
    assertTrue(theChannel.adaptorChannel().isOpen());
  }
}
