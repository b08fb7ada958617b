package and.wo.eof;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableDictionary;

import org.junit.AfterClass;
import org.junit.Before;

/**
 * The model an application would build: entity Item on table AND_ITEM of the test database
 * (settings pg.url, pg.user, pg.password). A test against the database extends it: each test
 * starts with the five rows of createTable.
 */
public class ItemModel {
  protected final EOEditingContext ec = new EOEditingContext();

  @Before
  public void createTable() {
    createTable(ec);
  }

  @AfterClass
  public static void dropTable() {
    dropTable(new EOEditingContext());
  }

  /** the ids of the items that aQualifier matches */
  protected String ids(EOQualifier aQualifier) {
    return values(ec.objectsWithFetchSpecification(new EOFetchSpecification(ITEM, aQualifier, BY_ID)), "id");
  }

  /** case-sensitive: a case-insensitive ordering sorts on UPPER, for text columns only */
  public static final NSArray BY_ID = SortOrderingKeyHelper.sortOrderingsCaseSensitiveFor(new NSArray("id"));

  public static final String MODEL = "AndTest";
  public static final String ITEM = "Item";

  public static synchronized EOModel model() {
    EOModel ret = EOModelGroup.defaultGroup().modelNamed(MODEL);
    if (ret == null) {
      ret = new EOModel();
      ret.setName(MODEL);
      NSMutableDictionary theConnection = new NSMutableDictionary();
      theConnection.setObjectForKey(System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/andtest"), "URL");
      theConnection.setObjectForKey(System.getProperty("pg.user", "andtest"), "username");
      theConnection.setObjectForKey(System.getProperty("pg.password", "andtest"), "password");
      ret.setConnectionDictionary(theConnection);
      EOEntity theItem = new EOEntity();
      theItem.setName(ITEM);
      theItem.setExternalName("AND_ITEM");
      for (String someName : new String[] {"id", "name", "orderIndex", "ownerId", "price", "created"}) {
        EOAttribute someAttribute = new EOAttribute();
        someAttribute.setName(someName);
        someAttribute.setColumnName(EOEntity.externalNameForInternalName(someName, "_", true));
        theItem.addAttribute(someAttribute);
      }
      theItem.attributeNamed("orderIndex").setClassName("java.lang.Number");
      theItem.setPrimaryKeyAttributes(new NSArray(theItem.attributeNamed("id")));
      ret.addEntity(theItem);
      EOModelGroup.defaultGroup().addModel(ret);
    }
    return ret;
  }

  /** a new Item, not inserted */
  public static EOEnterpriseObject item(EOEditingContext anEC, Object anId, String aName, Integer anOrderIndex) {
    model();
    EOEnterpriseObject ret = EOFHelper.createObject(anEC, ITEM);
    ret.takeValueForKey(anId, "id");
    ret.takeValueForKey(aName, "name");
    ret.takeValueForKey(anOrderIndex, "orderIndex");
    return ret;
  }

  /**
   * Makes the table with five rows, through the library:
   * 1 Apple 10 owner 1 price 1.50 2020-01-01, 2 banana 20 owner 1 2.00 2020-02-01,
   * 3 Cherry 30 owner 2 3.25 2020-03-01, 4 date (no index) owner 2 no price 2020-04-01,
   * 5 (no name) 50 (no owner) 5.00 (no date).
   */
  public static void createTable(EOEditingContext anEC) {
    model();
    dropTable(anEC);
    EOFHelper.evaluateSQLExpression(anEC, MODEL, "CREATE TABLE AND_ITEM (ID INTEGER PRIMARY KEY, NAME VARCHAR(40),"
        + " ORDER_INDEX INTEGER, OWNER_ID INTEGER, PRICE NUMERIC(8,2), CREATED TIMESTAMP)");
    EOFHelper.evaluateSQLExpression(anEC, MODEL, "INSERT INTO AND_ITEM VALUES"
        + " (1, 'Apple', 10, 1, 1.50, '2020-01-01'), (2, 'banana', 20, 1, 2.00, '2020-02-01'),"
        + " (3, 'Cherry', 30, 2, 3.25, '2020-03-01'), (4, 'date', NULL, 2, NULL, '2020-04-01'),"
        + " (5, NULL, 50, NULL, 5.00, NULL)");
  }

  public static void dropTable(EOEditingContext anEC) {
    EOFHelper.evaluateSQLExpression(anEC, MODEL, "DROP TABLE IF EXISTS AND_ITEM");
  }

  /** the values of aKey, in order, as one string */
  public static String values(NSArray anObjects, String aKey) {
    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < anObjects.count(); i++) {
      ret.append(i > 0 ? "," : "").append(((NSKeyValueCoding)anObjects.objectAtIndex(i)).valueForKey(aKey));
    }
    return ret.toString();
  }
}
