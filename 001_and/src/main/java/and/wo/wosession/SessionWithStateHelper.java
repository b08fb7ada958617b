/*
 * Stores named boolean flags as a set of names. A name reads true exactly while it is in the set,
 * so names never set read false. The set is created lazily on first access.
 */
package and.wo.wosession;

import java.util.HashSet;
import java.util.Set;

public class SessionWithStateHelper implements SessionWithState {
	
	private Set stateSet;

    public boolean getStateValueFor(String aName) {
        return getStateSet().contains(aName);
    }

    public void setStateValueFor(String aName,boolean aValue) {
        if (aValue) 
            getStateSet().add(aName);
        else 
            getStateSet().remove(aName);
    }

    protected Set getStateSet() {
        if (stateSet == null) {
        	stateSet = new HashSet();
        }
        return stateSet;
    }
	
}
