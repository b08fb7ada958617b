/*
 * Supplies PostgreSQL sequence values as new primary keys, creates those sequences, and can
 * register extra database channels when one is needed. databaseContextNewPrimaryKey finds the key
 * name with primaryKeyFor and the sequence name with sequenceNameFor, runs "select nextval" and
 * returns the value keyed by that name. The createSequenceFor overloads derive the same sequence
 * name and pass it to createSequenceWithName, which sends CREATE SEQUENCE through
 * evaluateExpression. initDatabaseChannelAllocation must be called before
 * handleDatabaseChannelNeededNotification receives any notifications.
 */
package and.wo.utils.postgresql;

import com.webobjects.eoaccess.EOAdaptor;
import com.webobjects.eoaccess.EOAdaptorChannel;
import com.webobjects.eoaccess.EODatabaseChannel;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOSQLExpression;
import com.webobjects.eoaccess.EOSQLExpressionFactory;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

public class PGDatabaseContextDelegate {

	/**
	 * Takes the next value of the entity's sequence as the new primary key;
	 * only entities with a single primary key attribute are handled.
	 */
	public NSDictionary databaseContextNewPrimaryKey(EODatabaseContext dbCtxt, Object object, EOEntity entity) {
		// Entities with a compound key fall through and get null instead of a key dictionary.
		if (entity.primaryKeyAttributes().count() == 1) {
			String thePkName = primaryKeyFor(entity);
			String theSequenceName = sequenceNameFor(entity, thePkName);

			// Each call builds a fresh editing context and reads a raw row from the entity's
			// model, so the sequence named by sequenceNameFor has to exist already.
			NSArray rawRows = EOUtilities.rawRowsForSQL(new EOEditingContext(), 
					entity.model().name(), 
					new StringBuffer().append("select nextval('").append(theSequenceName).append("')").toString(), 
					new NSArray(new String[] {"nextval"}));
			// The select returns one row, so the first row holds the value under the "nextval"
			// column.
			NSDictionary rowWithPK = (NSDictionary) rawRows.objectAtIndex(0);
			Object maxPK = rowWithPK.objectForKey("nextval");
			NSMutableDictionary newPrimaryKey = new NSMutableDictionary();
			// The value is parsed from its string form into an Integer, so a sequence value above
			// 2147483647 would throw NumberFormatException.
			newPrimaryKey.takeValueForKey(new Integer(maxPK.toString()), thePkName);
			return newPrimaryKey;
		}
		return null;
	}


	public String primaryKeyFor(EOEntity anEntity) {
		NSArray entityPrimaryKeys = anEntity.primaryKeyAttributeNames();
		// Only the first key name is returned, so compound keys are cut down to their first
		// attribute.
		return (String) entityPrimaryKeys.objectAtIndex(0);		
	}

	public String sequenceNameFor(EOEntity anEntity,String aPkName) {
		String theEntityName = anEntity.externalName();			
		// For example, external name ORDERS and key orderId give ORDERS_SEQ_ORDER_ID, since the
		// key name is split at case changes, joined with "_" and upper-cased.
		return new StringBuffer().append(theEntityName).append("_SEQ_").append(EOEntity.externalNameForInternalName(aPkName,"_",true)).toString();		
	}

	public String sequenceNameFor(EOEntity anEntity) {
		return sequenceNameFor(anEntity,primaryKeyFor(anEntity));
	}

	public void createSequenceFor(EOEditingContext aCtx,EOEntity anEntity) {
		createSequenceFor(aCtx,anEntity,primaryKeyFor(anEntity));
	}

	public void createSequenceFor(EOEditingContext aCtx,EOEntity anEntity,String aPkName) {		
		createSequenceWithName(aCtx,anEntity,sequenceNameFor(anEntity,aPkName));
	}

	protected void createSequenceWithName(EOEditingContext aCtx,EOEntity anEntity,String aSeqName) {
		String theCmd = new StringBuffer().append("CREATE SEQUENCE ").append(aSeqName).append(";").toString();
		EODatabaseContext theDbCtx = EOUtilities.databaseContextForModelNamed(aCtx, anEntity.model().name());
		if (theDbCtx != null) {
			evaluateExpression(theDbCtx, theCmd);
		} 
		else {
			// Thrown when no database context can be found for the entity's model name.
			throw new IllegalArgumentException("unknown model");
		}
	}

	public void evaluateExpression(EODatabaseContext aDbCtx,String aQuery) {					
		EOAdaptor theAdaptor = aDbCtx.adaptorContext().adaptor();
		EOSQLExpressionFactory theExprFactory = theAdaptor.expressionFactory();       
		EOSQLExpression theExpr = theExprFactory.expressionForString(aQuery);
		EODatabaseChannel theDbChannel = aDbCtx.availableChannel();
		EOAdaptorChannel theAdaptorChannel = theDbChannel.adaptorChannel();
		// The channel is opened only when closed, so the statement can run on a channel that has
		// not been used yet.
		if (!theAdaptorChannel.isOpen()) theAdaptorChannel.openChannel();
		theAdaptorChannel.evaluateExpression(theExpr);		
	}


	/**
	 * Registers this object to supply a new database channel whenever a database context needs one.
	 */
	public void initDatabaseChannelAllocation() {
		NSSelector theSelector = new NSSelector("handleDatabaseChannelNeededNotification",new Class[] {NSNotification.class});
		// A null object means notifications from any database context reach this observer.
		NSNotificationCenter.defaultCenter().addObserver(this,theSelector,"EODatabaseChannelNeededNotification",null);
	}
	
	public synchronized void handleDatabaseChannelNeededNotification(NSNotification aNotification) { 
		// Any exception while creating or registering the channel is printed and not rethrown, so
		// the context may be left without a new channel.
		if ("EODatabaseChannelNeededNotification".equals(aNotification.name())) {
			try {
				((EODatabaseContext)aNotification.object()).registerChannel(new EODatabaseChannel((EODatabaseContext)aNotification .object()));				
			} catch (Exception ex) {ex.printStackTrace();}			
		}
	}
}
