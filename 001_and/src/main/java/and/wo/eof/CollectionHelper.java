/*
 * Static helpers that index, collect, sort and filter WebObjects arrays and Java collections. The
 * map and dictionary builders key each element by one field, read through key-value coding or
 * dictionary lookup. When the caller passes a container, they fill it, so several calls can add to
 * one map; a later element with the same key replaces an earlier one. Sorting is delegated to
 * EOSortOrdering, and a string form of the ordering is turned into an EOSortOrdering by
 * SortOrderingKeyHelper.
 */
package and.wo.eof;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CollectionHelper
{
	public static Map makeMapFromArray(NSArray anArr, String anIdFieldName, Map aMap)
	{
		// A null map means a new HashMap; otherwise the caller's map is filled and returned,
		// keeping its existing entries.
		Map ret = (aMap != null) ? aMap : new HashMap();
		// A null array counts as empty, so the result is just the given or new map.
		int n = (anArr != null)? anArr.count() : 0;
		Object theObj = null;
		Object theKey = null;
		for (int i = 0; i < n; i++)
		{
			theObj = anArr.objectAtIndex(i);
			// Each element must implement NSKeyValueCoding, or the cast throws ClassCastException;
			// with duplicate keys the last element wins.
			theKey = ((NSKeyValueCoding)theObj).valueForKey(anIdFieldName);
			ret.put(theKey,theObj);
		}
		return ret;
	}


	public static Set makeSetFromArray(NSArray anArr, Set aSet)
	{
		Set ret = (aSet != null) ? aSet : new HashSet();
		int n = (anArr != null)? anArr.count() : 0;
		Object theObj = null;
		for (int i = 0; i < n; i++)
		{
			theObj = anArr.objectAtIndex(i);
			ret.add(theObj);
		}
		return ret;
	}


	/**
	 * Same as makeMapFromArray, but walks any Java collection in its iterator order; a null
	 * collection adds nothing.
	 */
	public static Map makeMapFromCollection(Collection aCol, String anIdFieldName, Map aMap)
	{
		Map ret = (aMap != null) ? aMap : new HashMap();
		if (aCol != null)
		{
			Iterator iter = aCol.iterator();
			Object theObj = null;
			Object theKey = null;
			while (iter.hasNext())
			{
				theObj = iter.next();
				theKey = ((NSKeyValueCoding)theObj).valueForKey(anIdFieldName);
				ret.put(theKey,theObj);
			}
		}
		return ret;
	}


	/**
	 * Existing destination entries with the same key are overwritten; keys found only in the
	 * destination are kept. The source must not be null.
	 */
	public static void copyDictionaryToDictionary(NSDictionary aSource, NSMutableDictionary aDest)
	{
		NSArray theKs = aSource.allKeys();
		int n = theKs.count();
		Object someK = null;
		for (int i = 0; i < n; i++) {
			someK = theKs.objectAtIndex(i);
			aDest.setObjectForKey(aSource.objectForKey(someK),someK);
		}
	}


	/**
	 * Builds an NSMutableDictionary keyed by each object's field value, filling aMap when it is
	 * given; a null array adds nothing.
	 */
	public static NSMutableDictionary makeDictionaryFromArrayOfObject(NSArray aCol, String anIdFieldName, NSMutableDictionary aMap)
	{
		NSMutableDictionary ret = (aMap != null) ? aMap : new NSMutableDictionary();
		if (aCol != null) {
			int n = aCol.count();
			Object theObj = null;
			Object theKey = null;
			for (int i = 0; i < n; i++) {
				theObj = aCol.objectAtIndex(i);
				theKey = ((NSKeyValueCoding)theObj).valueForKey(anIdFieldName);
				ret.setObjectForKey(theObj,theKey);
			}
		}		
		return ret;
	}


	/**
	 * Like makeDictionaryFromArrayOfObject, but each element must be an NSDictionary, and the key
	 * is its entry under anIdFieldName.
	 */
	public static NSMutableDictionary makeDictionaryFromArrayOfDictionary(NSArray aCol, String anIdFieldName, NSMutableDictionary aMap)
	{
		NSMutableDictionary ret = (aMap != null) ? aMap : new NSMutableDictionary();
		if (aCol != null) {
			int n = aCol.count();
			Object theObj = null;
			Object theKey = null;
			for (int i = 0; i < n; i++) {
				theObj = aCol.objectAtIndex(i);
				theKey = ((NSDictionary)theObj).objectForKey(anIdFieldName);
				ret.setObjectForKey(theObj,theKey);
			}
		}		
		return ret;
	}


	/**
	 * Same as collectRelatedObjectsInField; it only forwards the call.
	 */
	public static NSMutableArray collectRelatedObjectInField(NSArray arr, String anIdFieldName)
	{
		return collectRelatedObjectsInField(arr,anIdFieldName);
	}


	public static NSMutableArray collectRelatedObjectsInField(NSArray arr, String anIdFieldName)
	{
		// Null and empty input both give a new empty array, so the caller always gets a non-null
		// mutable array.
		if ((arr != null) && (arr.count()>0))
		{
			NSMutableArray ret = new NSMutableArray();
			int n = arr.count();
			EOEnterpriseObject someObj = null;
			Object theRelated = null;
			for (int i=0; i < n; i++) {
				someObj = (EOEnterpriseObject)arr.objectAtIndex(i);
				// Each element must be an EOEnterpriseObject; the result keeps input order, one
				// entry per element, so duplicates are kept.
				theRelated = someObj.valueForKey(anIdFieldName);
				ret.addObject(theRelated);
			}
			return ret;
		}
		return new NSMutableArray();
	}


	/**
	 * Returns a new sorted array and leaves the input unchanged; the string is turned into a
	 * single sort ordering.
	 */
	public static NSArray sortArrayOfObjects(NSArray anArr, String aSortStr)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(anArr,new NSArray(SortOrderingKeyHelper.sortOrderingFor(aSortStr)));
	}


	public static NSArray sortArrayOfObjects(NSArray anArr, NSArray aSort)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(anArr,aSort);
	}


	/**
	 * Sorts the given mutable array in place, unlike sortArrayOfObjects, which returns a copy.
	 */
	public static void sortMutableArrayOfObjects(NSMutableArray anArr, String aSortStr)
	{
		EOSortOrdering.sortArrayUsingKeyOrderArray(anArr,new NSArray(SortOrderingKeyHelper.sortOrderingFor(aSortStr)));
	}


	public static void sortMutableArrayOfObjects(NSMutableArray anArr, NSArray aSort)
	{
		EOSortOrdering.sortArrayUsingKeyOrderArray(anArr,aSort);
	}


	/**
	 * Unlike collectRelatedObjectsInField, a null array gives null here, not an empty array; the
	 * filter is called once per element, in order.
	 */
	public static NSMutableArray filterArray(NSArray anArr, Filter aFilter)
	{
		if (anArr != null)
		{
			NSMutableArray ret = new NSMutableArray();
			int n = anArr.count();
			Object someObj = null;
			for (int i = 0; i < n; i++)
			{
				someObj = anArr.objectAtIndex(i);
				if (aFilter.accept(someObj)) 
					{ret.addObject(someObj);}
			}
			return ret;
		}
		return null;
	}


	/**
	 * Private, so the class is only used through its static methods.
	 */
	private CollectionHelper() {}


	/**
	 * Decides per element whether filterArray keeps it.
	 */
	public interface Filter
	{
		boolean accept(Object anObj);
	}
}
