/*
 * Reads the results of an EOF fetch one object or raw row at a time through a database channel,
 * instead of loading the whole result array. initFetching finds the model, database context and
 * channel, starts the select, and fetches the first result ahead into nextObject. hasNextObject,
 * nextObject and skipObjects then move through that one-item lookahead. Locking of the context can
 * wrap each fetch. When channel allocation is enabled, the iterator uses its own channel, which
 * cancelFetching, also called from finalize, closes and unregisters. The flags must be set before
 * initFetching.
 */
package and.wo.eof;

import com.webobjects.eoaccess.EOAdaptorChannel;
import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOObjectStoreCoordinator;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class EOFFetchIterator
{
	/**
	 * Only stores the editing context; the model and database context are worked out in
	 * initFetching.
	 */
	public EOFFetchIterator(EOEditingContext aEdCtx)
	{
		dbg("EOFFetchIterator");
		editingContext = aEdCtx;
	}


	/**
	 * With the database context given, initFetching skips looking it up.
	 */
	public EOFFetchIterator(EODatabaseContext aDbCtx, EOEditingContext aEdCtx)
	{
		this(aEdCtx);
		dbg("EOFFetchIterator");
		databaseContext = aDbCtx;
	}

	/**
	 * With the model given, initFetching skips looking up the fetched entity.
	 */
	public EOFFetchIterator(EOModel aModel, EOEditingContext aEdCtx)
	{
		this(aEdCtx);
		model = aModel;
	}


	public boolean getUsingContextLocking() {return usingContextLocking;}
	public void setUsingContextLocking(boolean aValue) {usingContextLocking = aValue;}
	/**
	 * When true, skipObjects and fetchNextObject lock databaseContext around their reads.
	 */
	private boolean usingContextLocking = true;

	public boolean getUsingRawRowFetching() {return usingRawRowFetching;}
	public void setUsingRawRowFetching(boolean aValue) {usingRawRowFetching = aValue;}
	/**
	 * When true, results are adaptor rows from fetchRow instead of enterprise objects.
	 */
	private boolean usingRawRowFetching = false;


	private EOModel model;
	public EOModel getModel() {return model;}
	public void setModel(EOModel aValue) {model = aValue;}


	/**
	 * When true, initFetching creates and owns a private channel; otherwise it borrows the
	 * context's available channel.
	 */
	private boolean enableDatabaseChannelAlloc;
	public boolean getEnableDatabaseChannelAlloc() {return enableDatabaseChannelAlloc;}
	public void setEnableDatabaseChannelAlloc(boolean aValue) {enableDatabaseChannelAlloc = aValue;}


	private EODatabaseContext databaseContext;
	public EODatabaseContext getDatabaseContext() {return databaseContext;}
	public void setDatabaseContext(EODatabaseContext aValue) {databaseContext = aValue;}


	private EOEditingContext editingContext;
	public EOEditingContext getEditingContext() {return editingContext;}
	public void setEditingContext(EOEditingContext aValue) {editingContext = aValue;}


	private EODatabaseChannel databaseChannel;
	public EODatabaseChannel getDatabaseChannel() {return databaseChannel;}
	public void setDatabaseChannel(EODatabaseChannel aValue) {databaseChannel = aValue;}


	protected EOFetchSpecification fetchSpecification;


	/**
	 * The result read ahead; null means the results are used up, so hasNextObject and nextObject
	 * rely on it.
	 */
	protected Object nextObject; // prefetch mechanism


	/**
	 * Changes the caller's fetch specification when raw-row fetching is on. The lookup order is:
	 * model from the spec's entity name, then database context from the model.
	 */
	public void initFetching(EOFetchSpecification aSpec)
	{
		dbg("initFetching");
		fetchSpecification = aSpec;
		if (usingRawRowFetching)
		{
			fetchSpecification.setRawRowKeyPaths(new NSArray());
			fetchSpecification.setFetchesRawRows(true);
		}
		EODatabaseContext theDbContext = getDatabaseContext();
		// The entity named in the spec must exist in the editing context's model group, or
		// theEntity is null here.
		if (model == null) {
			EOEntity theEntity = EOUtilities.entityNamed(editingContext, fetchSpecification.entityName());
			setModel(theEntity.model());
		}
		// First tries the editing context, then its root object store, which must be an
		// EOObjectStoreCoordinator for the cast.
		if (theDbContext == null) {
			theDbContext = EODatabaseContext.registeredDatabaseContextForModel(getModel(), getEditingContext());
			if (theDbContext == null) {
				theDbContext = EODatabaseContext.registeredDatabaseContextForModel(getModel(), (EOObjectStoreCoordinator)getEditingContext().rootObjectStore());
			}
			setDatabaseContext(theDbContext);
		}
		EODatabaseChannel theDbChannel = null;
		// The private channel does not lock, is registered with the context, and gets its adaptor
		// channel opened if needed, so cancelFetching must undo this.
		if (enableDatabaseChannelAlloc) {
			dbg("initFetching - allocating new EODatabaseChannel ");
			theDbChannel = new EODatabaseChannel(theDbContext);
			theDbChannel.setIsLocking(false);
			setDatabaseChannel(theDbChannel);
			theDbContext.registerChannel(theDbChannel);
			if (!theDbChannel.adaptorChannel().isOpen()) theDbChannel.adaptorChannel().openChannel();
		}
		else {
			theDbChannel = theDbContext.availableChannel();
		}
		setDatabaseChannel(theDbChannel);
		theDbChannel.selectObjectsWithFetchSpecification(fetchSpecification,getEditingContext());
		// Reading the first result now makes hasNextObject correct right after initFetching;
		// fetchNextObject locks databaseContext, which is set by this point.
		fetchNextObject();
	}


	/**
	 * A database context delegate that mostly lets calls through or passes data on unchanged, but
	 * refuses pessimistic locking, so selects made under it do not lock rows.
	 */
	protected class LockRowAvoider implements EODatabaseContext.Delegate
	{
		public void databaseContextDidFetchObjects (EODatabaseContext dbCtxt, NSArray array, EOFetchSpecification fetchSpec, EOEditingContext ec) {}
		public void databaseContextDidSelectObjects (EODatabaseContext dbCtxt, EOFetchSpecification fetchSpec, EODatabaseChannel dbChannel) {}
		public boolean databaseContextFailedToFetchObject(EODatabaseContext dbCtxt, Object object, EOGlobalID gid) {return false;}
		public NSDictionary databaseContextNewPrimaryKey(EODatabaseContext dbCtxt, Object object, EOEntity entity) {return null;}
		public boolean databaseContextShouldFetchArrayFault(EODatabaseContext dbCtxt, Object object) {return true;}
		public boolean databaseContextShouldFetchObjectFault(EODatabaseContext dbCtxt, Object object){return true;}
		public NSArray databaseContextShouldFetchObjects(EODatabaseContext dbCtxt, EOFetchSpecification fetchSpec, EOEditingContext ec) {return null;}
		public boolean databaseContextShouldHandleDatabaseException(EODatabaseContext dbCtxt, Throwable exception) {return true;}
		public boolean databaseContextShouldInvalidateObjectWithGlobalID (EODatabaseContext dbCtxt, EOGlobalID gid, NSDictionary snapshot) {return true;}
		public boolean databaseContextShouldLockObjectWithGlobalID (EODatabaseContext dbCtxt, EOGlobalID gid, NSDictionary snapshot) {return true;}
		public boolean databaseContextShouldRaiseExceptionForLockFailure (EODatabaseContext dbCtxt, Throwable exception) {return true;}
		public boolean databaseContextShouldSelectObjects (EODatabaseContext dbCtxt, EOFetchSpecification fetchSpec, EODatabaseChannel dbChannel) {return true;}
		public NSDictionary databaseContextShouldUpdateCurrentSnapshot (EODatabaseContext dbCtxt, NSDictionary currentSnapshot, NSDictionary newSnapshot, EOGlobalID gid, EODatabaseChannel dbChannel) {return newSnapshot;}
		public boolean databaseContextShouldUsePessimisticLock (EODatabaseContext dbCtxt, EOFetchSpecification fetchSpec, EODatabaseChannel dbChannel) {System.err.println("databaseContextShouldUsePessimisticLock - false !"); return false;}
		public void databaseContextWillFireArrayFaultForGlobalID (EODatabaseContext dbCtxt, EOGlobalID gid, EORelationship rel, EOFetchSpecification fetchSpec, EOEditingContext ec) {}
		public void databaseContextWillFireObjectFaultForGlobalID (EODatabaseContext dbCtxt, EOGlobalID gid, EOFetchSpecification fetchSpec, EOEditingContext ec) {}
		public NSArray databaseContextWillOrderAdaptorOperations(EODatabaseContext dbCtxt, NSArray databaseOps) {return databaseOps;}
		public NSArray databaseContextWillPerformAdaptorOperations(EODatabaseContext dbCtxt, NSArray adaptorOps, EOAdaptorChannel adChannel) {return adaptorOps;}
		public boolean databaseContextWillRunLoginPanelToOpenDatabaseChannel(EODatabaseContext dbCtx, EODatabaseChannel dbChannel) {return false;}
	}

	/**
	 * Cancels any fetch in progress. Only a channel the iterator allocated itself is closed and
	 * unregistered; a borrowed channel is just dropped. Clearing the field makes later calls do
	 * nothing.
	 */
	public void cancelFetching()
	{
		EODatabaseChannel theChannel = getDatabaseChannel();
		if (theChannel != null)
		{
			dbg("cancelFetching");
			if (theChannel.isFetchInProgress()) {theChannel.cancelFetch();}
			if (enableDatabaseChannelAlloc) {
				if (theChannel.adaptorChannel().isOpen()) theChannel.adaptorChannel().closeChannel();
				getDatabaseContext().unregisterChannel(theChannel);
			}
			setDatabaseChannel(null);
		}
	}


	/**
	 * Releases the channel if the caller never called cancelFetching; when this runs depends on
	 * garbage collection.
	 */
	protected void finalize()
	{
		cancelFetching();
	}


	/**
	 * The prefetched item counts as the first one skipped. With A prefetched and B, C, D left,
	 * skipObjects(2) leaves C as the next item and returns 2. At the end of the results, the
	 * return value counts the items really skipped, the prefetched one included.
	 */
	public int skipObjects(int aN)
	{
		int i = 0;
		dbg("skipObjects: "+aN);
		try
		{
			// The lock is held for the whole loop, and fetchNextObject also takes it for each
			// item.
			if (usingContextLocking) {databaseContext.lock();}
			// A zero or negative count skips nothing and returns 0.
			for (i=0; i < aN && nextObject != null; i++)
			{
				fetchNextObject();
			}
		}
		finally
		{
			if (usingContextLocking) {databaseContext.unlock();}
		}
		return i;
	}


	/**
	 * Both fetchRow and fetchObject give null at the end of the results, which marks the iterator
	 * as finished.
	 */
	protected void fetchNextObject()
	{
		try
		{
			if (usingContextLocking) {databaseContext.lock();}
			if (usingRawRowFetching) nextObject = getDatabaseChannel().adaptorChannel().fetchRow();
			else nextObject = getDatabaseChannel().fetchObject();
		}
		finally
		{
			if (usingContextLocking) {databaseContext.unlock();}
		}
	}


	public boolean hasNextObject()
	{
		return nextObject != null;
	}


	/**
	 * Returns the item read ahead and then reads the next one; after the end it returns null and
	 * does not fetch again.
	 */
	public Object nextObject()
	{
		Object ret = nextObject;
		if (ret != null) fetchNextObject();
		return ret;
	}


	/**
	 * Debug output goes to standard error with the class name as prefix.
	 */
	public static void dbg(String aMsg) {
		System.err.println("--- EOFFetchIterator."+aMsg);
	}
}
