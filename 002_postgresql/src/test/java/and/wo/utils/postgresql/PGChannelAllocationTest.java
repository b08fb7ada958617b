/*
 * Shows what PGDatabaseContextDelegate.initDatabaseChannelAllocation changes. While the only
 * channel of a database context is busy with an open fetch, a second fetch throws
 * IllegalStateException. Once the delegate is set up, the same kind of fetch succeeds on a newly
 * registered channel. The PostgreSQL table and model come from PGPlugInTest.
 */
package and.wo.utils.postgresql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;

import org.junit.Test;

public class PGChannelAllocationTest {
  /** the delegate's registration lasts for the whole JVM, so both halves are one test */
  @Test
  public void aContextWhoseOnlyChannelIsBusyGetsANewOneOnceTheDelegateListens() {
    // createTable is called by hand, because its @Before only runs for PGPlugInTest itself.
    PGPlugInTest theTables = new PGPlugInTest();
    theTables.createTable();
    EOEditingContext ec = theTables.ec;
    EODatabaseContext theContext = EODatabaseContext.registeredDatabaseContextForModel(PGPlugInTest.model(), ec);
    // This fetch is started but its rows are never read, which leaves the single channel busy.
    theContext.availableChannel().selectObjectsWithFetchSpecification(new EOFetchSpecification(PGPlugInTest.ITEM, null, null), ec);
    assertEquals(1, theContext.registeredChannels().count());
    try {
      ec.objectsWithFetchSpecification(new EOFetchSpecification(PGPlugInTest.ITEM, null, null));
      fail("a busy channel was used twice");
    }
    catch (IllegalStateException ex) {
      // every channel busy and nobody listening
    }
    theTables.delegate.initDatabaseChannelAllocation();
    // The new channel serves a windowed fetch, offset 0 and limit 3, of ids 1 to 3.
    assertEquals("1,2,3", PGPlugInTest.ids(ec.objectsWithFetchSpecification(new PGFetchSpecification(PGPlugInTest.ITEM, null, PGPlugInTest.BY_ID, 0, 3))));
    // The count shows that a second channel was registered instead of the busy one being reused.
    assertEquals(2, theContext.registeredChannels().count());
  }
}
