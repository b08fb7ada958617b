/*
 * Query helper over one EOEditingContext that builds fetch specifications and counts, narrowing
 * every qualifier first. Each fetch and count method passes its qualifier through wrapQualifier.
 * That step ANDs an ownerId equality when a positive owner id is set, and for the entity-aware
 * variants it also ANDs the implicit qualifier registered under the entity name. The editing
 * context and owner id are shared state that must be set before fetching; with a null editing
 * context the fetches throw. Single-object fetches return the first row or null. The refetch
 * variants make EOF overwrite cached objects with fresh database values.
 */
package and.wo.awomodules;

import and.wo.eof.EOFHelper;
import and.wo.eof.EOFObjectCounter;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import java.util.HashMap;
import java.util.Map;

public class ServiceManagerBase {

    /**
     * The owner id starts null, so no owner filter applies until setOwnerId is given a positive
     * value.
     */
    public ServiceManagerBase(EOEditingContext aCtx) {
        super();
        setEditingContext(aCtx);
    }
	
    private EOEditingContext editingContext;
    public EOEditingContext getEditingContext() { return editingContext; }

    public void setEditingContext(EOEditingContext aValue) { editingContext = aValue; }

    private Number ownerId;
    public Number getOwnerId() { return ownerId; }

    public void setOwnerId(Number aValue) { ownerId = aValue; }

    /**
     * Alias of getOwnerId; the default-owner accessors read and write the same field.
     */
    public Number getDefaultOwnerId() { return getOwnerId(); }

    public void setDefaultOwnerId(Number aValue) { setOwnerId(aValue); }



    /**
     * Maps an entity name to its EOQualifier. The map is created on the first registration, so
     * null means nothing has been registered.
     */
    protected Map implicitQualifiersMap;

    public boolean hasImplicitQualifierFor(String anEntity) {
	return implicitQualifiersMap != null ? implicitQualifiersMap.containsKey(anEntity) : false;
    }

    public EOQualifier implicitQualifierFor(String anEntity) {
	if (implicitQualifiersMap != null) {
	    return (EOQualifier)implicitQualifiersMap.get(anEntity);
	} else {
	    return null;
	}
    }

    /**
     * A null qualifier removes the entity's entry instead of storing null, so
     * hasImplicitQualifierFor never reports an entity that is mapped to null.
     */
    public void registerImplicitQualifier(String anEntity, EOQualifier aValue) {
	if (implicitQualifiersMap == null)
	    implicitQualifiersMap = new HashMap();

	if (aValue != null) {
	    implicitQualifiersMap.put(anEntity, aValue);
	} else {
	    implicitQualifiersMap.remove(anEntity);
	}
    }

    public void removeImplicitQualifier(String anEntity) {
	if (implicitQualifiersMap != null) 
	    implicitQualifiersMap.remove(anEntity);
    }


	
    /**
     * A leading minus selects descending order on the rest of the key: "-name" sorts by name
     * descending and "name" sorts ascending. Null input gives null.
     */
    public EOSortOrdering singleSortOrderingFor(String aSortStr) {
	if (aSortStr != null) {
	    if (aSortStr.startsWith("-")) {
		return EOSortOrdering.sortOrderingWithKey(aSortStr.substring(1), EOSortOrdering.CompareDescending);
	    } else {
		return EOSortOrdering.sortOrderingWithKey(aSortStr, EOSortOrdering.CompareAscending);
	    }
	} else {
	    return null;
	}
    }
		
    /**
     * Builds a format string such as "id=42" from the field name and the number's string form,
     * then fetches through the wrapped single-object path.
     */
    public EOEnterpriseObject fetchObject(String anEntity, String anIdField, Number anId) {
	return fetchObject(anEntity, EOQualifier.qualifierWithQualifierFormat(anIdField + "=" + anId, null));
    }
	
    /**
     * Limits the fetch to one row. No sort orderings are given, so when several rows match, the
     * one returned is not chosen by any ordering here.
     */
    public EOEnterpriseObject fetchObject(String anEntity, EOQualifier aQual) {
	EOFetchSpecification theSpec = new EOFetchSpecification(anEntity, wrapQualifier(anEntity, aQual), null);
	theSpec.setFetchLimit(1);
	NSArray tmp = editingContext.objectsWithFetchSpecification(theSpec);
	if (tmp != null && tmp.count() > 0) {
	    return (EOEnterpriseObject)tmp.objectAtIndex(0);
	}

	return null;
    }

    /**
     * Sets no fetch limit of its own. It replaces the qualifier of the given spec in place, so
     * afterwards the caller's spec carries the owner and implicit filters.
     */
    public EOEnterpriseObject fetchObject(EOFetchSpecification aSpec) {
	NSArray tmp = editingContext.objectsWithFetchSpecification(wrapQualifier(aSpec));
	if (tmp != null && tmp.count() > 0) {
	    return (EOEnterpriseObject)tmp.objectAtIndex(0);
	}

	return null;
    }
	
    /**
     * Same as fetchObject, but with refreshesRefetchedObjects set, so values already cached in the
     * editing context are replaced by the fetched row.
     */
    public EOEnterpriseObject refetchObject(String anEntity, EOQualifier aQual) {
	EOFetchSpecification theSpec = new EOFetchSpecification(anEntity, wrapQualifier(anEntity, aQual), null);
	theSpec.setFetchLimit(1);
	theSpec.setRefreshesRefetchedObjects(true);
	NSArray tmp = editingContext.objectsWithFetchSpecification(theSpec);
	if (tmp != null && tmp.count() > 0) {
	    return (EOEnterpriseObject)tmp.objectAtIndex(0);
	}

	return null;
    }
	
    public EOEnterpriseObject refetchObject(String anEntityName, String anIdFieldName, Number anId) {
	EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(anIdFieldName + "=" + anId, null);
	return refetchObject(anEntityName, qual);
    }
	
    /**
     * Mutates the passed spec in the same way as fetchObject(EOFetchSpecification).
     */
    public NSArray fetchObjects(EOFetchSpecification aSpec) {
	return editingContext.objectsWithFetchSpecification(wrapQualifier(aSpec));
    }
	
    public NSArray fetchObjects(String anEntity, EOQualifier aQual, NSArray aSorts) {
	EOFetchSpecification theSpec = new EOFetchSpecification(anEntity, wrapQualifier(anEntity, aQual), aSorts);
	return editingContext.objectsWithFetchSpecification(theSpec);
    }
	
    public NSArray refetchObjects(String anEntity, EOQualifier aQual, NSArray aSorts) {
	EOFetchSpecification theSpec = new EOFetchSpecification(anEntity, wrapQualifier(anEntity, aQual), aSorts);
	theSpec.setRefreshesRefetchedObjects(true);
	return editingContext.objectsWithFetchSpecification(theSpec);
    }

    /**
     * Builds an unwrapped spec with a limit of one and the given sortings; fetchObject(spec) then
     * adds the owner and implicit qualifiers, so the result is the first row in that sort order.
     */
    public EOEnterpriseObject fetchTheFirstObject(String anEntity, EOQualifier aQual, NSArray aSorts) {
	EOFetchSpecification theSpec = new EOFetchSpecification(anEntity, aQual, aSorts);
	theSpec.setFetchLimit(1);
	return fetchObject(theSpec);
    }
	
    public void deleteObjects(NSArray anArr) {
	EOFHelper.deleteObjectsFromArray(getEditingContext(), anArr);
    }
	
    /**
     * Example: ownerId 7 and aQual name = 'x' yield AND(ownerId = 7, name = 'x'), and a null aQual
     * yields just ownerId = 7. A null, zero or negative owner id returns aQual unchanged.
     */
    public EOQualifier wrapQualifierWithOwnerId(EOQualifier aQual) {
	EOQualifier ret = aQual;
	if (ownerId != null && ownerId.intValue() > 0) {
	    EOQualifier theOwnerQual = EOFHelper.makeEqQualifier("ownerId", ownerId);
	    ret = ret != null ? new EOAndQualifier(new NSArray(new Object[] {theOwnerQual, ret})) : theOwnerQual;
	}

	return ret;
    }
	
    /**
     * Applies the owner filter only; no entity name is available here, so implicit qualifiers are
     * not added.
     */
    public EOQualifier wrapQualifier(EOQualifier aQual) {
	return wrapQualifierWithOwnerId(aQual);
    }	
	
    /**
     * Applies the owner filter first, then ANDs on the entity's implicit qualifier through
     * EOFHelper. With neither set, aQual comes back unchanged.
     */
    public EOQualifier wrapQualifier(String anEntity, EOQualifier aQual) {
	EOQualifier ret = wrapQualifierWithOwnerId(aQual);
	if (implicitQualifiersMap != null) {
	    EOQualifier theIQ = (EOQualifier)implicitQualifiersMap.get(anEntity);
	    if (theIQ != null) {
		return joinQualifiersWithAnd(ret, theIQ);
	    }
	}

	return ret;
    }	
	
    /**
     * Writes the combined qualifier back into aSpec and returns that same instance. The spec's own
     * entity name is used for the implicit-qualifier lookup.
     */
    public EOFetchSpecification wrapQualifier(EOFetchSpecification aSpec) {
	EOQualifier theQual = wrapQualifier(aSpec.entityName(), aSpec.qualifier());
	aSpec.setQualifier(theQual);
	return aSpec;
    }
	
    /**
     * The join helpers only forward to EOFHelper and add no owner or implicit filtering.
     */
    public EOQualifier joinQualifiersWithAnd(NSArray aQs) {
	return EOFHelper.joinQualifiersWithAnd(aQs);
    }
	
    public EOQualifier joinQualifiersWithAnd(EOQualifier aQ1, EOQualifier aQ2) {
	return EOFHelper.joinQualifiersWithAnd(aQ1, aQ2);
    }
	
    public EOQualifier joinQualifiersWithAnd(EOQualifier aQ1, EOQualifier aQ2, EOQualifier aQ3) {
	return EOFHelper.joinQualifiersWithAnd(aQ1, aQ2, aQ3);
    }

    public EOQualifier joinQualifiersWithOr(NSArray aQs) {
	return EOFHelper.joinQualifiersWithOr(aQs);
    }
	
    public EOQualifier joinQualifiersWithOr(EOQualifier aQ1, EOQualifier aQ2) {
	return EOFHelper.joinQualifiersWithOr(aQ1, aQ2);
    }
	
    public EOQualifier joinQualifiersWithOr(EOQualifier aQ1, EOQualifier aQ2, EOQualifier aQ3) {
	return EOFHelper.joinQualifiersWithOr(aQ1, aQ2, aQ3);
    }

    /**
     * Counts through EOFObjectCounter with the same owner and implicit filters as the fetches; a
     * null count becomes 0.
     */
    public int countObjects(String anEntity, EOQualifier aQual) {
	EOFObjectCounter theCounter = new EOFObjectCounter(editingContext);
	Number ret = theCounter.count(anEntity, wrapQualifier(anEntity, aQual));
    
	return ret != null ? ret.intValue() : 0;
    }

}// ServiceManagerBase
