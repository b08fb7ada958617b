/*
 * Contract for objects that expose a numeric owner id.
 */
package and.wo.awomodules.data;

public interface OwnedObject {

    public Number ownerId();

    public Number setOnwerId();
}
