package and.wo.componenttemplating;

/**
 * The session implements this for TemplateSessionManagedComponent, which casts session() to it,
 * and the application for TemplateApplManagedComponent, which casts application() to it.
 */
public interface TemplateRepositoryProvider {
	TemplateRepository templateRepository();
}
