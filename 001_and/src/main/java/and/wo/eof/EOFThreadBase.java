/*
 * Thread base whose work runs against its own EOObjectStoreCoordinator and editing context, with
 * volatile active and finished flags that other threads can read. initObjectStoreCoordinator must
 * be called before the work uses editingContext, and cleanUp after it, which releases the stack.
 */
package and.wo.eof;

import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.foundation.NSArray;

public class EOFThreadBase extends Thread {
 
  protected EOObjectStoreCoordinator objectStoreCoordinator;
  protected EOEditingContext editingContext;
  
  public void initObjectStoreCoordinator(EOObjectStoreCoordinator anObjectStoreCoordinator) {
      objectStoreCoordinator = anObjectStoreCoordinator;
      editingContext = new EOEditingContext(objectStoreCoordinator);
      // No undo manager, so changes made by the thread keep no undo history.
      editingContext.setUndoManager(null);
  }

  public EOObjectStoreCoordinator objectStoreCoordinator() {
      return objectStoreCoordinator;
  }
  public EOEditingContext editingContext() {
      return editingContext;
  }

  /**
   * Sets the flags before the thread starts, so any reader sees active true and finished false
   * from the moment run begins.
   */
  public void start() {
    active = true;
    finished = false;
    super.start();
  }
  
  /**
   * Closes every open adaptor channel of each cooperating database context, then disposes
   * coordinator and editing context and drops both references. Any exception, including a null
   * coordinator when init was never called, is printed and swallowed.
   */
  public void cleanUp() {
    try {
      NSArray theStores = objectStoreCoordinator.cooperatingObjectStores();
      int nStores = theStores.count();
      for (int iStores = 0; iStores < nStores; iStores++) {
        EODatabaseContext someDbContext = (EODatabaseContext)theStores.objectAtIndex(iStores);
        NSArray theChannels = someDbContext.registeredChannels ();
        int nChannels = theChannels.count();
        for (int iChannel = 0; iChannel < nChannels; iChannel++) {
          EODatabaseChannel someChannel = (EODatabaseChannel)theChannels.objectAtIndex(iChannel);
          if (someChannel.adaptorChannel().isOpen ()) {
            someChannel.adaptorChannel().closeChannel();
          }
        }
      }
      objectStoreCoordinator.dispose();
      editingContext.dispose();
      objectStoreCoordinator = null;
      editingContext = null;
      
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private volatile boolean active;
  public boolean getActive() {
      return active;
  }
  public void setActive(boolean value) {
      active = value;
  }
  
  private volatile boolean finished;
  public boolean getFinished() {
    return finished;
}
public void setFinished(boolean value) {
    finished = value;
}  
  
  protected static void dbg(String aMsg) {
    System.err.println("--- EOFThreadBase." + aMsg);
  }
}
