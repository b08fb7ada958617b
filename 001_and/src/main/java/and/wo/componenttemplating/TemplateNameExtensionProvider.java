/*
 * Maps a component name to a name extension, which TemplateSessionManagedComponent passes to the
 * repository when the session implements this.
 */
package and.wo.componenttemplating;

public interface TemplateNameExtensionProvider {
	String nameExtensionForComponent(String aCompName);
}
