/*
 * Adds fetch and delete shortcuts that work on the session's default editing context. Each
 * overload builds an EOFetchSpecification from an entity name, a qualifier and sort orderings,
 * then passes it on to fetchObjects(EOFetchSpecification) or fetchObject(EOFetchSpecification).
 * The qualifier is either given directly or parsed from a format string and its arguments. The
 * refetch variants also tell the specification to refresh objects that are already cached.
 * Deletion fetches the matching objects and marks each one deleted in the same context.
 */
package and.wo.wosession;

import com.webobjects.appserver.WOSession;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

/**
 * More convenient methods to work with EOEditingContext inside of WOSession.
 */
public class AWOSession extends WOSession {
    
    public NSArray fetchObjects(EOFetchSpecification aSpec) {
        return defaultEditingContext().objectsWithFetchSpecification(aSpec);
    }

    /**
     * Returns the first fetched object, or null when the fetch finds nothing. With no sort
     * orderings, which of several matches comes first depends on the order the fetch returns them
     * in.
     */
    public EOEnterpriseObject fetchObject(EOFetchSpecification aSpec) {
        NSArray tmp = defaultEditingContext().objectsWithFetchSpecification(aSpec);
        if (tmp != null && tmp.count() > 0)
            return (EOEnterpriseObject)tmp.objectAtIndex(0);
        else
            return null;
    }

	public NSArray fetchObjects(String anEntityName,EOQualifier aQual,NSArray aSort) {
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,aQual,aSort);
		return fetchObjects(spec);
	}

	public NSArray fetchObjects(String anEntityName,EOQualifier aQual,NSArray aSort,int aMax) {
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,aQual,aSort);
		// Caps how many objects are fetched; in EOF a fetch limit of zero means there is no limit.
		spec.setFetchLimit(aMax);
		return fetchObjects(spec);
	}
    
    public NSArray fetchObjects(String anEntityName,String aQualStr,NSArray anArgs,NSArray aSort) {
        EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(aQualStr,anArgs);
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,qual,aSort);
		return fetchObjects(spec);
    }
    
	public NSArray fetchObjects(String anEntityName,String aQualStr,NSArray anArgs,NSArray aSort,int aMax) {
        EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(aQualStr,anArgs);
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,qual,aSort);
		spec.setFetchLimit(aMax);
		return fetchObjects(spec);
	}
	
    public EOEnterpriseObject fetchObject(String anEntityName,String aQualStr,NSArray anArgs) {
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,EOQualifier.qualifierWithQualifierFormat(aQualStr,anArgs),null);
        return fetchObject(spec);
    }

    public EOEnterpriseObject refetchObject(String anEntityName,String aQualStr,NSArray anArgs) {
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,EOQualifier.qualifierWithQualifierFormat(aQualStr,anArgs),null);
        // Makes the fetched rows overwrite any values already cached for the same objects in the
        // editing context, so the result shows the database state rather than earlier in-memory
        // state.
        spec.setRefreshesRefetchedObjects(true);
        return fetchObject(spec);
    }
    
    public EOEnterpriseObject fetchObject(String anEntityName,EOQualifier aQual) {
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,aQual,null);
        return fetchObject(spec);
    }

    public EOEnterpriseObject refetchObject(String anEntityName,EOQualifier aQual) {
        EOFetchSpecification spec = new EOFetchSpecification(anEntityName,aQual,null);
        spec.setRefreshesRefetchedObjects(true);
        return fetchObject(spec);
    }
    
    public EOEnterpriseObject fetchObject(String anEntityName,String anIdFieldName,Number anId) {
        // Builds the qualifier text by joining strings, so field "id" and number 42 give "id=42".
        // That text is then parsed with no arguments.
        EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(anIdFieldName+"="+anId,null);
        return fetchObject(anEntityName,qual);
    }

    public EOEnterpriseObject refetchObject(String anEntityName,String anIdFieldName,Number anId) {
        EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(anIdFieldName+"="+anId,null);
        return refetchObject(anEntityName,qual);
    }

    public int deleteObjects(String anEntityName,EOQualifier aQual) {
        NSArray theArr = fetchObjects(anEntityName,aQual,null);
        return deleteObjects(theArr);
    }
    
	/**
	 * Marks each object for deletion in the default editing context and returns how many were
	 * marked; null or empty input returns 0. Nothing is removed from the database until the
	 * context saves its changes.
	 */
	public int deleteObjects(NSArray anObjs) {
		int n = anObjs != null ? anObjs.count() : 0;
		int i = 0;
		for (;i < n;i++) {
			EOEnterpriseObject someObj = (EOEnterpriseObject)anObjs.objectAtIndex(i);
			defaultEditingContext().deleteObject(someObj);
		}
		return i;
	}
    
}
