// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class EOUtilities {
  public static EOEntity entityNamed(EOEditingContext anEC, String aName) {
    EOEntity ret = EOModelGroup.defaultGroup().entityNamed(aName);
    if (ret == null) {
      throw new IllegalArgumentException("no entity named " + aName);
    }
    return ret;
  }

  /** null for an unknown model */
  public static EODatabaseContext databaseContextForModelNamed(EOEditingContext anEC, String aModelName) {
    EOModel theModel = EOModelGroup.defaultGroup().modelNamed(aModelName);
    return theModel != null ? EODatabaseContext.registeredDatabaseContextForModel(theModel, anEC) : null;
  }

  /**
   * Runs aSQL on the model's context; its rows come keyed by aKeys in column order (no keys: by
   * the column labels). A statement without rows gives an empty array.
   */
  public static NSArray rawRowsForSQL(EOEditingContext anEC, String aModelName, String aSQL, NSArray aKeys) {
    EODatabaseContext theContext = databaseContextForModelNamed(anEC, aModelName);
    if (theContext == null) {
      throw new IllegalArgumentException("no model named " + aModelName);
    }
    EOAdaptorChannel theChannel = theContext.availableChannel().adaptorChannel();
    theChannel.evaluateExpression(theContext.adaptorContext().adaptor().expressionFactory().expressionForString(aSQL));
    NSMutableArray ret = new NSMutableArray();
    NSDictionary someRow;
    while ((someRow = theChannel.fetchRow()) != null) {
      if (aKeys == null || aKeys.count() == 0) {
        ret.addObject(someRow);
        continue;
      }
      NSArray theValues = someRow.allValues();
      NSMutableDictionary theRow = new NSMutableDictionary();
      for (int i = 0; i < aKeys.count() && i < theValues.count(); i++) {
        theRow.setObjectForKey(theValues.objectAtIndex(i), aKeys.objectAtIndex(i));
      }
      ret.addObject(theRow);
    }
    return ret;
  }
}
