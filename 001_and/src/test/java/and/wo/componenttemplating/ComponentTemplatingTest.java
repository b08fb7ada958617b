/*
 * Renders real WebObjects pages whose templates come from a GeneralTemplateRepository over
 * temporary folders, so each case sets up its template files before rendering. The application and
 * session expose a repository, and the session also names the template extension, the variant
 * suffix. setUp resets all of this for each test. A template is a name.wo folder holding name.html
 * and name.wod, and its name is picked from portal extension, session extension, search paths and
 * the delegate's rewriting. The tests also check caching, encoding, session-managed components,
 * fallback to the standard template, and a component whose HTML and WOD strings come from a
 * provider.
 */
package and.wo.componenttemplating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.foundation.NSArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentTemplatingTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** an application that provides the repository */
  public static class Application extends WOApplication implements TemplateRepositoryProvider {
    /**
     * path is set to the temporary folder in setUp, so the application's resources live there and
     * not in a real bundle.
     */
    String path;
    GeneralTemplateRepository repository;

    public String path() { return path; }
    public TemplateRepository templateRepository() { return repository; }
    /**
     * Every request gets the test Session, which is how the components reach the session's
     * repository and extension.
     */
    public WOSession createSessionForRequest(WORequest aRequest) { return new Session(); }
  }

  /** a session that provides a repository and an extension */
  public static class Session extends WOSession implements TemplateRepositoryProvider, TemplateNameExtensionProvider {
    /**
     * Static because the application creates sessions itself; tests set these values before
     * rendering, and setUp clears them so no test leaks its choice into the next.
     */
    static TemplateRepository repository;
    static String extension;

    public TemplateRepository templateRepository() { return repository; }
    public String nameExtensionForComponent(String aCompName) { return extension; }
  }

  public static class Page extends TemplateApplManagedComponent {
    public Page(WOContext aCtx) { super(aCtx); }
    public String title() { return "Hi"; }
  }

  public static class SessionPage extends TemplateSessionManagedComponent {
    public SessionPage(WOContext aCtx) { super(aCtx); }
    public String getTitle() { return "Hey"; }
  }

  public static class Letter extends TemplateComponent {
    public Letter(WOContext aCtx) { super(aCtx); }
    public String title() { return "Dear"; }
  }

  /**
   * Templates are named by the class name without the package, and a nested class keeps its "$".
   */
  private static final String PAGE = "ComponentTemplatingTest$Page";
  private Application app;
  private String resources;

  @Before
  public void setUp() throws IOException {
    app = new Application();
    app.path = folder.getRoot().getPath();
    // The repository's default components folder sits under the application path, so files written
    // here are what it finds first.
    resources = app.path + GeneralTemplateRepository.RESOURCES_SUBPATH;
    app.repository = new GeneralTemplateRepository(app, "UTF-8");
    Session.repository = app.repository;
    Session.extension = null;
  }

  /** aDir/aBase.wo/aBase.html around the title, with its wod */
  private void write(String aDir, String aBase, String aMark) throws IOException {
    File theDir = new File(aDir, aBase + ".wo");
    theDir.mkdirs();
    // The HTML is written in ISO-8859-2 and the WOD in UTF-8. For ASCII marks both read back the
    // same; only the encoding test uses a character where the difference shows.
    Files.write(new File(theDir, aBase + ".html").toPath(), ("<" + aMark + "><WEBOBJECT NAME=title></WEBOBJECT></" + aMark + ">").getBytes("ISO-8859-2"));
    Files.write(new File(theDir, aBase + ".wod").toPath(), "title: WOString { value = title; }".getBytes("UTF-8"));
  }

  private WOComponent page(String aName) {
    // Each page gets a fresh context around a bare GET request, so the session lookup goes through
    // createSessionForRequest.
    return app.pageWithName(aName, new WOContext(new WORequest("GET", "/", "HTTP/1.0", null, null, null)));
  }

  private static String render(WOComponent aComponent) {
    WOResponse theResponse = new WOResponse();
    aComponent.appendToResponse(theResponse, aComponent.context());
    return theResponse.contentString();
  }

  @Test
  public void theSessionsExtensionChoosesTheVariantAndFallsBackToTheBaseTemplate() throws IOException {
    write(resources, PAGE, "b");
    write(resources, PAGE + "_x", "i");
    // Without an extension the base template is used. With "x" the Page_x variant is used, and
    // with "y", which has no file, it falls back to the base.
    assertEquals("<b>Hi</b>", render(page(Page.class.getName())));
    Session.extension = "x";
    assertEquals("<i>Hi</i>", render(page(Page.class.getName())));
    Session.extension = "y";
    assertEquals("<b>Hi</b>", render(page(Page.class.getName())));
  }

  @Test
  public void portalAndExtensionNaming() throws IOException {
    // The five-argument form builds root/Page_p_x.wo/Page_p_x.html, and the four-argument form
    // drops the portal. The filename base puts only the portal in the folder name (Page_p.wo) but
    // both parts in the file name.
    assertEquals("/r/Page_p_x.wo/Page_p_x.html", app.repository.createFileFor("/r", "Page", "p", "x", "html").getPath());
    assertEquals("/r/Page_x.wo/Page_x.wod", app.repository.createFileFor("/r", "Page", "x", "wod").getPath());
    assertEquals("Page_p.wo/Page_p_x", app.repository.createFilenameBaseFor("Page", "p", "x"));
    // A null extension still leaves the trailing separator, "Page_p_". The two-argument key takes
    // the default portal, so once it is "p", ("Page","x") becomes "Page_p_x".
    assertEquals("Page_p_", app.repository.createKeyFor("Page", "p", null));
    assertEquals("Page_p", app.repository.createKeyFor("Page", "p"));
    app.repository.setDefaultPortalExt("p");
    assertEquals("Page_p_x", app.repository.createKeyFor("Page", "x"));
    write(resources, PAGE + "_p", "p");
    write(resources, PAGE + "_p_x", "px");
    assertEquals("<p>Hi</p>", render(page(Page.class.getName())));
    Session.extension = "x";
    assertEquals("<px>Hi</px>", render(page(Page.class.getName())));
  }

  @Test
  public void alternativePathsAreSearchedInOrder() throws IOException {
    String theFirst = folder.newFolder("alt1").getPath(), theSecond = folder.newFolder("alt2").getPath();
    write(theSecond, PAGE, "second");
    // Paths are tried in list order: at first only the second folder has the template. Once the
    // default portal is "p", the Page_p key finds the first folder's file.
    app.repository = new GeneralTemplateRepository(app, null, "UTF-8", new NSArray(new String[] {theFirst, theSecond}));
    assertEquals("<second>Hi</second>", render(page(Page.class.getName())));
    app.repository.setDefaultPortalExt("p");
    write(theFirst, PAGE + "_p", "first");
    assertEquals("<first>Hi</first>", render(page(Page.class.getName())));
    assertNull(app.repository.getTemplateFor("x.Missing", "e"));
  }

  @Test
  public void theDelegateRewritesTheLoadedVariant() throws IOException {
    write(resources, PAGE, "b");
    final StringBuffer theCalls = new StringBuffer();
    app.repository.setDelegate(new TemplateRepositoryDelegate() {
      public String processHtmlContentOfElement(String aCompName, String aPortalExt, String anExtName, String anHtml) {
        theCalls.append(aCompName).append(' ').append(aPortalExt).append(' ').append(anExtName);
        // The HTML rewrite turns <b>…</b> into <u>…</u>. The WOD rewrite first replaces every
        // "title" with "\"fixed\"", then restores the element name, leaving "title: WOString {
        // value = "fixed"; }", so the page prints the literal.
        return anHtml.replace("b>", "u>");
      }

      public String processWodContentOfElement(String aCompName, String aPortalExt, String anExtName, String aWod) {
        return aWod.replace("title", "\"fixed\"").replace("\"fixed\": WOString", "title: WOString");
      }
    });
    Session.extension = "x";
    assertEquals("<u>fixed</u>", render(page(Page.class.getName())));
    // Exactly one call, naming the variant actually loaded: the extension "x" has no file, so the
    // base template is passed with null portal and null extension.
    assertEquals(PAGE + " null null", theCalls.toString());
  }

  @Test
  public void foundTemplatesAreCachedAndMissingOnesSearchedAgain() throws IOException {
    // A missing template is not remembered: after the file is written, the same name is found. Any
    // package prefix maps to the same cached template object.
    assertNull(app.repository.getTemplateFor(PAGE));
    write(resources, PAGE, "b");
    assertSame(app.repository.getTemplateFor("any.package." + PAGE), app.repository.getTemplateFor(PAGE));
  }

  @Test
  public void templatesAreReadInTheRepositorysEncoding() throws IOException {
    write(resources, PAGE, "\u013e");
    // Only a repository reading ISO-8859-2 turns the written bytes back into the original mark.
    app.repository = new GeneralTemplateRepository(app, "ISO-8859-2");
    assertEquals("<\u013e>Hi</\u013e>", render(page(Page.class.getName())));
  }

  @Test
  public void theSessionProvidesTheRepositoryOfSessionManagedComponents() throws IOException {
    String theOther = folder.newFolder("session").getPath();
    write(theOther, "ComponentTemplatingTest$SessionPage", "s");
    GeneralTemplateRepository theRepository = new GeneralTemplateRepository(app, "UTF-8");
    // The session-managed page is looked up in the session's repository, whose components folder
    // is the only one holding its template.
    theRepository.setComponentsPathString(theOther);
    Session.repository = theRepository;
    assertEquals("<s>Hey</s>", render(page(SessionPage.class.getName())));
  }

  @Test
  public void withoutARepositoryTemplateTheStandardOneIsUsed() throws IOException {
    write(resources, PAGE, "standard");
    // The repository now searches an empty folder, so the page falls back to the template
    // WebObjects itself loads from the resources folder.
    app.repository.setComponentsPathString(folder.newFolder("empty").getPath());
    assertEquals("<standard>Hi</standard>", render(page(Page.class.getName())));
  }

  @Test
  public void templateComponentTakesItsStringsFromTheProviderAndCachesTheTemplate() throws IOException {
    write(resources, "ComponentTemplatingTest$Letter", "standard");
    TemplateComponent theComponent = (TemplateComponent)page(Letter.class.getName());
    final String[] theHtml = {"<p><webobject name=\"t\"></webobject></p>"};
    theComponent.setTemplateStringsProvider(new TemplateStringsProvider() {
      public String getHTMLStringForComponent(WOComponent aComp) { return theHtml[0]; }
      public String getWODStringForComponent(WOComponent aComp) { return "t: WOString { value = \"text\"; }"; }
    });
    assertEquals("<p>text</p>", render(theComponent));
    // The provider now yields no HTML, yet the second render matches the first because the parsed
    // template is kept on the component and template() returns it.
    theHtml[0] = null;
    assertSame(theComponent.template(), theComponent.getTemplateElement());
    assertEquals("<p>text</p>", render(theComponent));
    theComponent.setTemplateElement(null);
    // Clearing the kept template forces a new lookup. With null HTML from the provider the
    // standard template is used, and the result is kept again.
    assertEquals("<standard>Dear</standard>", render(theComponent));
    assertNotSame(null, theComponent.getTemplateElement());
  }
}
