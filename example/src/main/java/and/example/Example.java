/*
 * Runs the library end to end against a PostgreSQL database. main registers a model built in code,
 * drops, creates and fills the EXAMPLE_BOOK table with raw SQL, then runs a qualified and sorted
 * fetch, a count and a paged fetch, printing each result. It then renders the Summary component
 * from inline html and wod text into a mail message and prints its content type and body. The
 * model must be in the default model group before any SQL or fetch, and the database steps share
 * one editing context.
 */
package and.example;

import and.wo.awomodules.ServiceManagerBase;
import and.wo.componenttemplating.TemplateComponent;
import and.wo.componenttemplating.TemplateStringsProvider;
import and.wo.eof.EOFHelper;
import and.wo.eof.EOFObjectCounter;
import and.wo.eof.SortOrderingKeyHelper;
import and.wo.utils.mail.WOMailUtils;
import and.wo.utils.postgresql.PGFetchSpecification;
import and.wo.utils.postgresql.PGPlugIn;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import javax.mail.Message;

/**
 * The library as an application uses it, against the local PostgreSQL server (settings pg.url,
 * pg.user and pg.password, with the tests' defaults).
 */
public class Example {
  /** the mail body: a template whose summary the application fills in */
  public static class Summary extends TemplateComponent {
    /**
     * Public so the key lookup of summary can read it; the wod below binds the WOString's value to
     * this key.
     */
    public String summary;

    /**
     * Components are created by class name through a constructor taking a WOContext, so this
     * constructor must stay.
     */
    public Summary(WOContext aCtx) {
      super(aCtx);
    }
  }

  public static void main(String[] args) throws Exception {
    // Registered first: the SQL calls below name the model "Shop" and the fetches name the entity
    // "Book", and both are found through this group.
    EOModelGroup.defaultGroup().addModel(model());
    EOEditingContext theEC = new EOEditingContext();

    // Dropping first lets the example run again on the same database without the CREATE failing.
    EOFHelper.evaluateSQLExpression(theEC, "Shop", "DROP TABLE IF EXISTS EXAMPLE_BOOK");
    EOFHelper.evaluateSQLExpression(theEC, "Shop", "CREATE TABLE EXAMPLE_BOOK (ID INTEGER PRIMARY KEY, TITLE VARCHAR(40), PRICE INTEGER)");
    // The prices 12, 8, 20, 15 and 5 give the results below: three books over 10 and two of 10 or
    // less.
    EOFHelper.evaluateSQLExpression(theEC, "Shop", "INSERT INTO EXAMPLE_BOOK VALUES (1, 'Dune', 12), (2, 'Emma', 8),"
        + " (3, 'Ulysses', 20), (4, 'Walden', 15), (5, 'Beowulf', 5)");
    System.out.println("made table EXAMPLE_BOOK with 5 books");

    ServiceManagerBase theManager = new ServiceManagerBase(theEC);
    // Over 10 leaves Dune 12, Ulysses 20 and Walden 15; dearest first, that is Ulysses, Walden,
    // Dune.
    NSArray theDear = theManager.fetchObjects("Book", EOFHelper.makeGTQualifier("price", 10), new NSArray(theManager.singleSortOrderingFor("-price")));
    System.out.println("books over 10, dearest first: " + titles(theDear));

    // Emma 8 and Beowulf 5 are the books of 10 or less, so this prints 2.
    Number theCount = new EOFObjectCounter(theEC).count("Book", EOFHelper.makeLEQualifier("price", 10));
    System.out.println("books of 10 or less: " + theCount);

    // Sorted by title, the books run Beowulf, Dune, Emma, Ulysses, Walden, so the second page of
    // two is Emma and Ulysses.
    NSArray thePage = theEC.objectsWithFetchSpecification(
        new PGFetchSpecification("Book", null, SortOrderingKeyHelper.sortOrderingsFor("title"), 2, 2));
    System.out.println("page 2 of the titles, 2 a page: " + titles(thePage));

    // Created before the component, which reaches the application through the shared
    // WOApplication.application().
    WOApplication theApp = new WOApplication();
    Summary theMail = (Summary)WOMailUtils.createComponentWithStandaloneContext(theApp, Summary.class.getName());
    theMail.summary = theCount + " cheap books; dearest: " + titles(theDear);
    // The html and wod come from this provider rather than from template files, and summary is
    // already set, so the message made below can show it.
    theMail.setTemplateStringsProvider(new TemplateStringsProvider() {
      public String getHTMLStringForComponent(WOComponent aComp) {
        // The WEBOBJECT tag named Summary is replaced by the wod entry of that name, which puts
        // the summary text inside the paragraph.
        return "<html><body><p><WEBOBJECT NAME=Summary></WEBOBJECT></p></body></html>";
      }

      public String getWODStringForComponent(WOComponent aComp) {
        return "Summary: WOString { value = summary; }";
      }
    });
    Message theMessage = WOMailUtils.createComponentMessage("shop@localhost", "owner@localhost", null, "Stock", theApp, theMail, "UTF-8");
    // Prints the content type reported by the message's data handler, then the rendered body with
    // its surrounding whitespace trimmed.
    System.out.println("mail " + theMessage.getDataHandler().getContentType() + ": " + String.valueOf(theMessage.getContent()).trim());
  }

  /** entity Book on table EXAMPLE_BOOK, through PGPlugIn */
  private static EOModel model() {
    // The model is built in code; its name "Shop" is the one the SQL calls in main pass.
    EOModel ret = new EOModel();
    ret.setName("Shop");
    NSMutableDictionary theConnection = new NSMutableDictionary();
    theConnection.setObjectForKey(System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/andtest"), "URL");
    theConnection.setObjectForKey(System.getProperty("pg.user", "andtest"), "username");
    theConnection.setObjectForKey(System.getProperty("pg.password", "andtest"), "password");
    // The plugin entry takes PGPlugIn's full class name rather than a hand-written string.
    theConnection.setObjectForKey(PGPlugIn.class.getName(), "plugin");
    ret.setConnectionDictionary(theConnection);
    EOEntity theBook = new EOEntity();
    theBook.setName("Book");
    theBook.setExternalName("EXAMPLE_BOOK");
    // Each attribute maps to its name in upper case, so price maps to PRICE, matching the CREATE
    // TABLE in main.
    for (String someName : new String[] {"id", "title", "price"}) {
      EOAttribute someAttribute = new EOAttribute();
      someAttribute.setName(someName);
      someAttribute.setColumnName(someName.toUpperCase());
      theBook.addAttribute(someAttribute);
    }
    // With id as the key, each fetched row is matched to an object already registered under that
    // id.
    theBook.setPrimaryKeyAttributes(new NSArray(theBook.attributeNamed("id")));
    ret.addEntity(theBook);
    return ret;
  }

  private static String titles(NSArray aBooks) {
    // Collects each book's title into an array and prints that array's toString.
    return EOFHelper.makeArrayOfAttributeValuesFromObjectArray(aBooks, "title").toString();
  }
}
