// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WORequest {
  private final String uri;
  private final NSDictionary headers;
  private final NSData content;
  private String defaultFormValueEncoding = "UTF-8";
  private String remoteAddress;
  private InetAddress originatingAddress;

  /** a header maps to an NSArray of values or to one String */
  public WORequest(String aMethod, String anURI, String anHttpVersion, NSDictionary aHeaders, NSData aContent,
      NSDictionary aUserInfo) {
    // The method, HTTP version and user info are dropped in this stub, while WebObjects keeps them
    // for its request accessors.
    uri = anURI;
    headers = aHeaders != null ? aHeaders : new NSDictionary();
    content = aContent != null ? aContent : new NSData();
  }

  /** the first value of that header, its name compared ignoring case */
  public String headerForKey(String aKey) {
    NSArray theKeys = headers.allKeys();
    for (int i = 0; i < theKeys.count(); i++) {
      if (((String)theKeys.objectAtIndex(i)).equalsIgnoreCase(aKey)) {
        Object theValue = headers.objectForKey(theKeys.objectAtIndex(i));
        return theValue instanceof NSArray ? (String)((NSArray)theValue).objectAtIndex(0) : (String)theValue;
      }
    }
    return null;
  }

  public Object formValueForKey(String aKey) {
    NSArray theValues = formValuesForKey(aKey);
    return theValues.count() > 0 ? theValues.objectAtIndex(0) : null;
  }

  /** the values from the query string and a form-urlencoded body; empty when the name is absent */
  public NSArray formValuesForKey(String aKey) {
    List<String> ret = new ArrayList<String>();
    int theQuery = uri.indexOf('?');
    addFormValues(ret, aKey, theQuery > -1 ? uri.substring(theQuery + 1) : "");
    String theType = headerForKey("content-type");
    if (theType != null && theType.startsWith("application/x-www-form-urlencoded")) {
      addFormValues(ret, aKey, new String(content.bytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
    }
    return new NSArray(ret.toArray(new String[ret.size()]));
  }

  private void addFormValues(List<String> aValues, String aKey, String aForm) {
    try {
      for (String somePair : aForm.split("&")) {
        int theEq = somePair.indexOf('=');
        String theName = URLDecoder.decode(theEq > -1 ? somePair.substring(0, theEq) : somePair, defaultFormValueEncoding);
        if (theName.equals(aKey)) {
          aValues.add(theEq > -1 ? URLDecoder.decode(somePair.substring(theEq + 1), defaultFormValueEncoding) : "");
        }
      }
    }
    catch (UnsupportedEncodingException ex) {
      throw new IllegalArgumentException(ex);
    }
  }

  /**
   * Ignored in this stub; WebObjects uses it to set the encoding of the content.
   */
  public void setContentEncoding(String aValue) {
  }

  public void setDefaultFormValueEncoding(String aValue) {
    defaultFormValueEncoding = aValue;
  }

  public void setFormValueEncodingDetectionEnabled(boolean aValue) {
  }

  public String _remoteAddress() {
    return remoteAddress;
  }

  public void _setRemoteAddress(String aValue) {
    remoteAddress = aValue;
  }

  public InetAddress _originatingAddress() {
    return originatingAddress;
  }

  public void _setOriginatingAddress(InetAddress aValue) {
    originatingAddress = aValue;
  }
}
