// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WOComponent extends WOElement implements NSKeyValueCoding {
  private final WOContext context;
  private WOComponent parent;

  public WOComponent(WOContext aContext) {
    context = aContext;
  }

  public WOContext context() {
    return context;
  }

  public WOSession session() {
    return context.session();
  }

  public WOApplication application() {
    return WOApplication.application();
  }

  /** the class's full name */
  public String name() {
    return getClass().getName();
  }

  public WOComponent parent() {
    return parent;
  }

  public void setParent(WOComponent aParent) {
    parent = aParent;
  }

  public void awake() {
  }

  public void debugString(String aString) {
    System.err.println(aString);
  }

  /** renders template() with this component as aContext's component */
  public void appendToResponse(WOResponse aResponse, WOContext aContext) {
    WOComponent thePrevious = aContext.component();
    aContext.setComponent(this);
    try {
      template().appendToResponse(aResponse, aContext);
    }
    finally {
      aContext.setComponent(thePrevious);
    }
  }

  /** N.wo/N.html and N.wo/N.wod under the application's Contents/Resources */
  public WOElement template() {
    String theName = name().substring(name().lastIndexOf('.') + 1);
    Path theDir = Paths.get(application().path(), "Contents", "Resources", theName + ".wo");
    try {
      return templateWithHTMLString(Files.readString(theDir.resolve(theName + ".html"), StandardCharsets.UTF_8),
          Files.readString(theDir.resolve(theName + ".wod"), StandardCharsets.UTF_8), null);
    }
    catch (IOException ex) {
      throw new IllegalStateException("no template for " + theName + " in " + theDir, ex);
    }
  }

  /** a public method key() or getKey(), else a public field */
  public Object valueForKey(String aKey) {
    try {
      for (String someName : new String[] {aKey, "get" + Character.toUpperCase(aKey.charAt(0)) + aKey.substring(1)}) {
        try {
          return getClass().getMethod(someName).invoke(this);
        }
        catch (NoSuchMethodException ex) {
          // the next form, then the field
        }
      }
      return getClass().getField(aKey).get(this);
    }
    catch (ReflectiveOperationException ex) {
      throw new IllegalArgumentException("no key " + aKey + " in " + name(), ex);
    }
  }

  /** a public field */
  public void takeValueForKey(Object aValue, String aKey) {
    try {
      // Only a public field is set here; WebObjects' key-value coding also calls a setKey method.
      getClass().getField(aKey).set(this, aValue);
    }
    catch (ReflectiveOperationException ex) {
      throw new IllegalArgumentException("no key " + aKey + " in " + name(), ex);
    }
  }

  private static final Pattern WOD_ENTRY = Pattern.compile(
      "(\\w+)\\s*:\\s*(\\w+)\\s*\\{\\s*value\\s*=\\s*(\"[^\"]*\"|[\\w.]+)\\s*;\\s*\\}");
  private static final Pattern WEBOBJECT_TAG = Pattern.compile(
      "<webobject\\s+name\\s*=\\s*\"?(\\w+)\"?\\s*>\\s*</webobject>", Pattern.CASE_INSENSITIVE);

  /**
   * Each WEBOBJECT tag renders its WOString entry of the wod: the value's key of the component
   * being rendered (null: nothing), or a quoted text as it is. The rest of the html is copied.
   */
  public static WOElement templateWithHTMLString(String anHTML, String aWOD, NSArray aLanguages) {
    // Only WOString entries with a value binding are understood in this stub, while WebObjects
    // parses templates with any dynamic element and any binding.
    Map<String, String> theBindings = new HashMap<String, String>();
    Matcher theEntries = WOD_ENTRY.matcher(aWOD);
    while (theEntries.find()) {
      if ("WOString".equals(theEntries.group(2))) {
        theBindings.put(theEntries.group(1), theEntries.group(3));
      }
    }
    final List<String> theParts = new ArrayList<String>();
    Matcher theTags = WEBOBJECT_TAG.matcher(anHTML);
    int theEnd = 0;
    while (theTags.find()) {
      String theBinding = theBindings.get(theTags.group(1));
      if (theBinding == null) {
        throw new IllegalArgumentException("no WOString entry for " + theTags.group(1));
      }
      theParts.add(anHTML.substring(theEnd, theTags.start()));
      theParts.add(theBinding);
      theEnd = theTags.end();
    }
    theParts.add(anHTML.substring(theEnd));
    return new WOElement() {
      public void appendToResponse(WOResponse aResponse, WOContext aContext) {
        for (int i = 0; i < theParts.size(); i++) {
          String somePart = theParts.get(i);
          if (i % 2 == 0) {
            aResponse.appendContentString(somePart);
          }
          else if (somePart.startsWith("\"")) {
            aResponse.appendContentString(somePart.substring(1, somePart.length() - 1));
          }
          else {
            Object theValue = aContext.component().valueForKey(somePart);
            if (theValue != null) {
              aResponse.appendContentString(theValue.toString());
            }
          }
        }
      }
    };
  }
}
