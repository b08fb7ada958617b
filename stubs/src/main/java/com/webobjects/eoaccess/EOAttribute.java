// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

public class EOAttribute {
  private String name;
  private String columnName;
  private String className;
  private boolean readOnly;
  private String definition;
  private String valueType;
  private String readFormat;

  public String name() { return name; }
  public void setName(String aValue) { name = aValue; }

  public String columnName() { return columnName; }
  public void setColumnName(String aValue) { columnName = aValue; }

  public String className() { return className; }
  public void setClassName(String aValue) { className = aValue; }

  public boolean isReadOnly() { return readOnly; }
  public void setReadOnly(boolean aValue) { readOnly = aValue; }

  /** SQL text selected instead of the column */
  public String definition() { return definition; }
  public void setDefinition(String aValue) { definition = aValue; }

  public String valueType() { return valueType; }
  public void setValueType(String aValue) { valueType = aValue; }

  public String readFormat() { return readFormat; }
  public void setReadFormat(String aValue) { readFormat = aValue; }
}
