package and.wo.utils.data;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * Data struct used for paring a value with its user visible description.
 */
public class ValueDescriptor {

	// *** Static methods
	
	/**
	 * Helper method for finding a ValueDescriptor object indicated by Value from an
	 * arbitrary NSArray given as argument (supposedly containing ValueDescriptor objects)
	 *  
	 * @param arr list of ValueDescriptor objects
	 * @param aVal key of the ValueDescriptor accessed among elements of arr
	 * @return the matching descriptor, null if no match
  	 */
	public static ValueDescriptor findDescriptorForValueIn( NSArray arr, String aVal ) {
		// A null array or null aVal gives null without scanning. Every element must be a
		// ValueDescriptor, or the cast fails.
		final int n = arr != null ? arr.count() : 0;
		if( aVal != null && arr != null ) {
			for( int i = 0; i < n; i++ ) {
				ValueDescriptor desc = (ValueDescriptor)arr.objectAtIndex(i);
				// The first match wins when values repeat. A descriptor with a null value never
				// matches.
				if( aVal.equals(desc.getValue()) ) {
					return desc;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Helper method for creating a list of ValueDescriptor object out of an arbitrary
	 * list of objects. 
	 *  
	 * @param anObjs - list of objects to act as data source for ValueDescriptor instance-list
	 * @param aValueName - name of property value in objects of anObjs to use in ValueDescriptor.value
	 * @param aTitleName - name of property title in objects of anObjs to use in ValueDescriptor.title
	 * @return list of ValueDescriptor objects 
	 */
	public static NSArray createDescriptors( NSArray anObjs, String aValueName, String aTitleName ) {
		// anObjs must be non-null, and each element must be an EOEnterpriseObject. Both properties
		// must hold a String or null, or the cast fails. The input order is kept.
		NSMutableArray ret = new NSMutableArray();
		final int n = anObjs.count();
		for( int i = 0; i < n; i++ ) {
			EOEnterpriseObject obj = (EOEnterpriseObject)anObjs.objectAtIndex(i);
			String someTitle = (String)obj.valueForKey(aTitleName);
			String someValue = (String)obj.valueForKey(aValueName);
			ret.addObject(new ValueDescriptor(someValue, someTitle));
		}
		return ret;
	}


	// *** Instance methods

	public ValueDescriptor() {
	}

	public ValueDescriptor( String aValue, String aTitle ) {
		this();
		value = aValue;
		title = aTitle;
	}

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue( String aValue ) {
		value = aValue;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle( String aValue ) {
		title = aValue;
	}
}
