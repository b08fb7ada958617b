// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eocontrol;

public class EOKeyValueQualifier extends EOQualifier {
  private final String key;
  private final String operator;
  private final Object value;

  /** anOperator: = != &lt; &lt;= &gt; &gt;= like caseInsensitiveLike */
  public EOKeyValueQualifier(String aKey, String anOperator, Object aValue) {
    key = aKey;
    operator = anOperator;
    value = aValue;
  }

  public String key() {
    return key;
  }

  public String operator() {
    return operator;
  }

  public Object value() {
    return value;
  }
}
