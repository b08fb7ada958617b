package and.wo.componenttemplating;

/**
 * The session must implement this, because TemplateSessionManagedComponent casts session() to it.
 */
public interface TemplateRepositoryProvider {
	TemplateRepository templateRepository();
}
