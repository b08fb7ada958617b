/*
 * Contract for reading and writing named boolean flags.
 */
package and.wo.wosession;

public interface SessionWithState {
    public boolean getStateValueFor(String aName);
    public void setStateValueFor(String aName,boolean aValue);
}
