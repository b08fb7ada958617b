package and.wo.request;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.foundation.NSArray;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wrapper object to use with WORequest input data. Contains methods handling input values and
 * possible input filter instances which can be used to validate input values before acting on them.
 * Also contains methods for trimming input data. 
 */
public class RequestWrapper {
	/**
	 * Must be set before any getter that reads the request, session or response.
	 */
	private WOContext context;

	public RequestWrapper() { 
		
	}

	public RequestWrapper( WOContext aCtx ) {
		context = aCtx;
	}

	public WOContext getContext() {
		return context;
	}

	public void setContext( WOContext aValue ) {
		context = aValue;
	}

	/**
	 * @return the filteringInput
	 */
	public boolean getFilteringInput() {
		return filteringInput;
	}
	/**
	 * @param aValue the filteringInput to set
	 */
	public void setFilteringInput( boolean aValue ) {
		filteringInput = aValue;
	}
	/**
	 * Off by default. Until it is set, get and getParameter never consult inputFilter.
	 */
	private boolean filteringInput = false;
	
	/**
	 * @return the trimming on input re/setting flag
	 */
	public boolean getTrimmingInput() {
		return trimmingInput;
	}
	/**
	 * @param aValue the trimming on input re/setting flag
	 */
	public void setTrimmingInput( boolean aValue ) {
		trimmingInput = aValue;
	}

	/**
	 * On by default, so values from get and getParameter lose surrounding whitespace.
	 */
	private boolean trimmingInput = true;

	private RequestInputFilter inputFilter;
	/**
	 * @return the inputFilter
	 */
	public RequestInputFilter getInputFilter() {
		return inputFilter;
	}

	/**
	 * @param aValue the inputFilter to set
	 */
	public void setInputFilter( RequestInputFilter aValue ) {
		inputFilter = aValue;
	}

	public WOSession getSession() {
		return context.session();
	}

	public WORequest getRequest() {
		return context.request();
	}
	
	public WOResponse getResponse() {
		return context.response();
	}

	/**
	 * @param aValue - the string that is to be checked for validity
	 * @return true/false depending on whethter the supplied string is considered OK 
	 */
	public boolean checkParameterValue( String aValue ) {
		// A null value, or a missing filter, always passes.
		if(  aValue != null && inputFilter != null ) {
			return inputFilter.checkParameterValue(aValue);
		} else {
			return true; 
		}
	}

	public String validateParameterValue( String aValue ) {
		if( aValue != null ) {
			if( checkParameterValue(aValue) ) {
				return aValue;
			} else {
				// Reached only when the check failed, which needs a non-null inputFilter.
				return inputFilter.validateParameterValue(aValue);
			}
		} else {
			return null;
		}
	}

	public String[] validateParameterValues( String[] aValues ) {
		if( aValues != null ) {
			String[] ret;
			final int n = aValues.length;
			// Scanning first means that when every value passes, the original array is returned
			// with no copy.
			boolean needs = false;
			for( int i = 0; i < n; i++ ) {
				if( !checkParameterValue(aValues[i]) ) {
					needs = true;
					break;
				}
			}
			if( needs ) {
				ret = new String[aValues.length];
				for( int i = 0; i < n; i++ ) {
					ret[i] = validateParameterValue(aValues[i]);
				}
			} else {
				ret = aValues;
			}
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Parameter evaluator. Is now synonymous for getParameter
	 * 
	 * @param name key of data
	 * @return String value
	 */
	public String get(String name) {
		// Trimming runs before filtering, so the filter sees the trimmed value.
		String ret = (String)getRequest().formValueForKey(name);
		if( trimmingInput ) {
			ret = ret != null ? ret.trim() : ret;
		}
		if( filteringInput ) {
			ret = validateParameterValue(ret);
		}
		return ret;
	}

	/**
	 * Parameter evaluator. Is now synonymous for get
	 * 
	 * @param name key of data
	 * @return String value
	 */
	public String getParameter( String name ) {
		String ret = (String)getRequest().formValueForKey(name);
		if( trimmingInput ) {
			ret = ret != null ? ret.trim() : ret;
		}
		if( filteringInput ) {
			ret = validateParameterValue(ret);
		}
		return ret;
	}

	/**
	 * Parameter containment tester
	 * 
	 * @param name key of data
	 * @return true if the request has a value for name
	 */
	public boolean contains(String name) {
		return getRequest().formValueForKey(name) != null;
	}

	public boolean containsParameter(String name) {
		return getRequest().formValueForKey(name) != null;
	}

	/**
	 * getValues(String name) returns the value list for parameter name in string array format,
	 * filtered when input filtering is on
	 * 
	 * @param name key of value list
	 * @return String array
	 */
	public String[] getValues(String name) {
		// Values here are not trimmed.
		final NSArray ret = getRequest().formValuesForKey(name);
		// An absent parameter gives null; objects() may be a plain Object[], so it is copied.
		if( ret == null ) {
			return null;
		}
		final String[] theValues = Arrays.copyOf(ret.objects(), ret.count(), String[].class);
		if( filteringInput ) {
			return validateParameterValues(theValues);
		} else {
			return theValues;
		}
	}

	/**
	 * The same set as getAsSetOfIntegers; null when any number fails to parse.
	 */
	public Set getValuesAsSet(String name) {
		return getAsSetOfIntegers(name);
	}
	
	public int getAsInt( String name ) {
		try {
        	// A missing, empty or non-numeric value gives 0, the same as a real "0".
        	return Integer.parseInt(getParameter(name));
        } catch (NumberFormatException ex) {
        	return 0;
        }
	}

	public int[] getAsIntArray( String name ) {
		try {
			final String[] vals = getValues(name);
			if(  vals == null ) {
				return null;
			} else {
				final int n = vals.length;
				int[] ret = new int[n];
				for( int i = 0; i < n; i++ ) {
					// One element that will not parse makes the whole result null.
					ret[i] = Integer.parseInt(vals[i]);
				}
				return ret;
			}
		} catch (NumberFormatException ex) {
			return null;
		}
	}
	
	public Integer getAsInteger( String name ) {
		try {
        	// A missing or non-numeric value gives null.
        	return new Integer(Integer.parseInt(getParameter(name)));
        } catch (NumberFormatException ex) {
        	return null;
        }
	}

	public Integer[] getAsIntegerArray( String name ) {
		try {
			final String[] vals = getValues(name);
			if(  vals == null ) {
				return null;
			} else {
				final int n = vals.length;
				Integer[] ret = new Integer[n];
				for( int i = 0; i < n; i++ ) {
					ret[i] = new Integer(vals[i]);
				}
				return ret;
			}
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public Set getAsSetOfIntegers( String name ) {
		try {
			final String[] vals = getValues(name);
			if(  vals == null ) {
				return null;
			} else {
				final int n = vals.length;
				// Duplicates collapse, so "3", "3", "5" give {3, 5}.
				Set ret = new HashSet();
				for( int i = 0; i < n; i++ ) {
					ret.add(new Integer(vals[i]));
				}
				return ret;
			}
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public boolean getAsBoolean( String name ) {
		// This is true only for "true" in any case. "1", "y" or "yes" give false, unlike
		// CharFlagHelper.testTrue.
		final String val = getEmptyAsNull(name);
		if(  val != null ) {
			return new Boolean(val).booleanValue();
		} else {
    		return false;
		}
	}

	public Double getAsDouble( String name ) {
		final String val = getEmptyAsNull(name);
		if(  val != null ) {
			try {
        		return new Double(val);
        	} catch (NumberFormatException ex) {
        		return null;
        	}
		} else {
    		return null;
		}
	}

	public  Float getAsFloat( String name ) {
		final String val = getEmptyAsNull(name);
		if(  val != null ) {
			try {
        		return new Float(val);
        	} catch (NumberFormatException ex) {
        		return null;
        	}
		} else {
    		return null;
		}
	}

	public  BigDecimal getAsBigDecimal( String name ) {
		final String val = getEmptyAsNull(name);
		if(  val != null ) {
			try {
        		return new BigDecimal(val);
        	} catch (NumberFormatException ex) {
        		return null;
        	}
		} else {
    		return null;
		}
	}

	public String getEmptyAsNull( String name ) {
		final String ret = getParameter(name);
		if( ret != null ) {
			// An empty value becomes null. With trimming on, "  " also counts as missing.
			return ret.length() > 0 ? ret : null; 
		} else {
			return null;
		}
	}

	public boolean checkRequiredParametersInRequest( Set aNameSet ) {
		return checkRequiredParametersInRequest(aNameSet, false);
	}

	public boolean checkRequiredParametersInRequest( Set aNameSet, boolean allowEmpty ) {
		// aNameSet must be non-null. The check stops at the first missing or empty name.
		Iterator i = aNameSet.iterator();
		while( i.hasNext() ) {
			final String name = (String)i.next();
			String value = getParameter(name);
			if( value == null ) {
				return false;
			}
			if( !allowEmpty ) {
				// Whitespace-only values count as empty even when trimming is off.
				if( value.trim().length() == 0 ) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @param anObj object to format
	 * @return anObj as string, or an empty string for null
	 */
	public String formatNullAsEmpty( Object anObj ) {
		return anObj != null ? anObj.toString() : "";
	}
}
