package and.wo.utils.data;

import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * Data struct used for pairing a value with its user visible description.
 * Almost identical class to ValueDescriptor, the only difference
 * is that this one holds the actual Java-object as value
 * as opposed to a string value
 */
public class ValueObjectDescriptor {

	// *** Static methods
	
	/**
	 * Helper method for finding a ValueObjectDescriptor object indicated by Value from an
	 * arbitrary NSArray given as argument (supposedly containing ValueObjectDescriptor objects)
	 *  
	 * @param arr list of ValueObjectDescriptor objects
	 * @param aVal key of the ValueObjectDescriptor accessed among elements of arr
	 * @return the matching descriptor, null if no match
  	 */
	public static ValueObjectDescriptor findDescriptorForValueIn( NSArray arr, Object aVal ) {
		// A null array or null aVal gives null without scanning. Every element must be a
		// ValueObjectDescriptor.
		final int n = arr != null ? arr.count() : 0;
		if( aVal != null && arr != null ) {
			for( int i = 0; i < n; i++ ) {
				ValueObjectDescriptor desc = (ValueObjectDescriptor)arr.objectAtIndex(i);
				// Matching uses aVal's equals against the stored object, and the first match wins.
				// A null stored value never matches.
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
	 * Helper method for creating a list of ValueObjectDescriptor object out of an arbitrary
	 * list of objects. Each object itself becomes the descriptor's value.
	 *  
	 * @param anObjs - list of objects to act as data source for ValueObjectDescriptor instance-list
	 * @param aFieldName - name of property in objects of anObjs to use in ValueObjectDescriptor.title
	 * @return list of ValueObjectDescriptor objects 
	 */
	public static NSArray createDescriptors( NSArray anObjs, String aFieldName ) {
		// anObjs must be non-null, each element must be an EOEnterpriseObject, and the named
		// property must hold a String or null.
		NSMutableArray ret = new NSMutableArray();
		final int n = anObjs.count();
		for( int i = 0; i < n; i++ ) {
			EOEnterpriseObject obj = (EOEnterpriseObject)anObjs.objectAtIndex(i);
			String someTitle = (String)obj.valueForKey(aFieldName);
			// The object itself becomes the value, so a lookup by findDescriptorForValueIn must
			// pass that object.
			ret.addObject(new ValueObjectDescriptor(obj, someTitle));
		}
		return ret;
	}

	// *** Instance methods

	public ValueObjectDescriptor() {

	}

	public ValueObjectDescriptor( Object aValue, String aTitle ) {
		this();
		value = aValue;
		title = aTitle;
	}

	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue( Object aValue ) {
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
