/*
 * Tests a worker thread that fetches through its own object store coordinator, and
 * EOFObjectDeleter. The coordinator is set before start, so the thread's editing context fetches
 * through it. After the thread ends, its database channel stays open until cleanUp closes it and
 * clears the editing context. The deleter removes the rows of a qualifier, and reports false for
 * an entity whose model is not registered.
 */
package and.wo.eof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.foundation.NSArray;

import org.junit.Test;

public class EOFThreadBaseTest extends ItemModel {
  private static class CountingThread extends EOFThreadBase {
    /**
     * Written by the worker and read by the test thread after join.
     */
    volatile String fetched;

    public void run() {
      fetched = values(new EOFHelper(editingContext()).fetchObjects(ITEM, EOFHelper.makeEqQualifier("ownerId", 1), BY_ID), "id");
      setFinished(true);
    }
  }

  @Test
  public void aThreadFetchesThroughItsOwnCoordinatorAndCleanUpClosesTheChannels() throws Exception {
    CountingThread theThread = new CountingThread();
    EOObjectStoreCoordinator theCoordinator = new EOObjectStoreCoordinator();
    // Must come before start so the thread's fetches go through this coordinator.
    theThread.initObjectStoreCoordinator(theCoordinator);
    theThread.start();
    assertTrue(theThread.getActive());
    theThread.join();
    assertEquals("1,2", theThread.fetched);
    assertTrue(theThread.getFinished());
    // The fetch added exactly one database context to the coordinator, and its channel is still
    // open after run returns.
    NSArray theStores = theCoordinator.cooperatingObjectStores();
    assertEquals(1, theStores.count());
    EODatabaseChannel theChannel = (EODatabaseChannel)((EODatabaseContext)theStores.objectAtIndex(0)).registeredChannels().objectAtIndex(0);
    assertTrue(theChannel.adaptorChannel().isOpen());
    theThread.cleanUp();
    assertFalse(theChannel.adaptorChannel().isOpen());
    assertNull(theThread.editingContext());
  }

  @Test
  public void deleterDeletesTheRowsOfItsQualifier() {
    EOFObjectDeleter theDeleter = new EOFObjectDeleter(model().entityNamed(ITEM), ec);
    assertTrue(theDeleter.deleteObjects(EOFHelper.makeEqQualifier("ownerId", 1)));
    // Reads the table by raw SQL, so the result reflects the database and not any objects cached
    // in ec.
    NSArray theLeft = EOUtilities.rawRowsForSQL(ec, MODEL, "SELECT ID FROM AND_ITEM ORDER BY ID", new NSArray("id"));
    assertEquals("3,4,5", values(theLeft, "id"));
    EOModel theOther = new EOModel();
    theOther.setAdaptorName("Other");
    EOEntity theEntity = new EOEntity();
    theOther.addEntity(theEntity);
    // The entity sits in an unregistered model with adaptor "Other", and the deleter reports false
    // instead of throwing.
    assertFalse(new EOFObjectDeleter(theEntity, ec).deleteObjects(null));
  }
}
