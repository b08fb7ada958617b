/*
 * Creates, on first request, one shared observer that answers EODatabaseChannelNeededNotification
 * by registering a new EODatabaseChannel with the EODatabaseContext that posted it. Nothing is
 * observed until sharedAllocator has been called once. The synchronized accessor makes sure only
 * one instance is created and added to the default notification center.
 */
package and.wo.eof;

import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

public class EOFDatabaseChannelAllocator {


	/* singleton */
	protected static EOFDatabaseChannelAllocator sharedInstance = null;
	public static synchronized EOFDatabaseChannelAllocator sharedAllocator()
	{
		if (sharedInstance == null)
		{
			sharedInstance = new EOFDatabaseChannelAllocator();
			Class[] theParams = {NSNotification.class};
			// The notification center calls the handler by this method name, so renaming
			// handleDatabaseChannelNeededNotification would stop the observer from working.
			NSSelector theSelector = new NSSelector("handleDatabaseChannelNeededNotification", theParams);
			// A null object filter means the notification is handled whatever database context
			// posts it.
			NSNotificationCenter.defaultCenter().addObserver(sharedInstance,theSelector,"EODatabaseChannelNeededNotification",null);
		}
		return sharedInstance;
	}


	public synchronized void handleDatabaseChannelNeededNotification(NSNotification aNotification) {
		dbg("handleDatabaseChannelNeededNotification: "+aNotification.name());
		// The posting object is cast to EODatabaseContext, and the new channel is built on and
		// registered with that same context.
		if ("EODatabaseChannelNeededNotification".equals(aNotification.name())) {
			((EODatabaseContext)aNotification.object()).
					registerChannel(new EODatabaseChannel((EODatabaseContext)aNotification.object()));
		}
	}


	public static void dbg(String aMsg) {
		System.err.println("--- EOFDatabaseChannelAllocator."+aMsg);
	}
}
