package and.wo.eof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eocontrol.EOFetchSpecification;

import org.junit.Test;

public class EOFDatabaseChannelAllocatorTest extends ItemModel {
  /** the allocator's registration lasts for the whole JVM, so both halves are one test */
  @Test
  public void aContextWhoseOnlyChannelIsBusyGetsANewOneOnceTheAllocatorListens() {
    EODatabaseContext theContext = EODatabaseContext.registeredDatabaseContextForModel(model(), ec);
    EOFFetchIterator theIterator = new EOFFetchIterator(ec);
    theIterator.initFetching(new EOFetchSpecification(ITEM, null, null));
    assertEquals(1, theContext.registeredChannels().count());
    try {
      ids(null);
      fail("a busy channel was used twice");
    }
    catch (IllegalStateException ex) {
      // every channel busy and no allocator listening
    }
    EOFDatabaseChannelAllocator.sharedAllocator();
    assertEquals("1,2,3,4,5", ids(null));
    assertEquals(2, theContext.registeredChannels().count());
    theIterator.cancelFetching();
  }
}
