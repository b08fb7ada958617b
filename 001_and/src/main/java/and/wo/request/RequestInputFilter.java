package and.wo.request;

/**
 * Interface encapsulating an object that deals with input filtering. 
 */
public interface RequestInputFilter {
	/**
	 * RequestWrapper calls validateParameterValue only for a value that failed
	 * checkParameterValue, and uses its result in place of that value.
	 */
	public boolean checkParameterValue( String aValue );
	public String validateParameterValue( String aValue ); 	
}
