// Stand-in for the WebObjects class of this name (see README.md): written from its callers.
package com.webobjects.eoaccess;

/** the stand-in reads only the name, the column, the class name and the definition */
public class EOAttribute {
  private String name;
  private String columnName;
  private String definition;
  private String className;

  public String name() { return name; }
  public void setName(String aValue) { name = aValue; }

  public String columnName() { return columnName; }
  public void setColumnName(String aValue) { columnName = aValue; }

  public String className() { return className; }
  public void setClassName(String aValue) { className = aValue; }

  public void setReadOnly(boolean aValue) { }

  /** SQL text selected instead of the column */
  public String definition() { return definition; }
  public void setDefinition(String aValue) { definition = aValue; }

  public void setValueType(String aValue) { }

  public void setReadFormat(String aValue) { }
}
