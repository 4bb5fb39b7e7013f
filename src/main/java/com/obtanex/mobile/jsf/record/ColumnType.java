/*
 * Fixed set of fourteen named column types. Because the constructor is private, only the constants
 * declared here exist, so == tells them apart. toString gives back the text each one was built
 * with, e.g. LONG_TEXT prints as "LONG_TEXT".
 */
package com.obtanex.mobile.jsf.record;

public final class ColumnType
{
  public static final ColumnType STRING = new ColumnType("STRING");
  public static final ColumnType TEXT = new ColumnType("TEXT");
  public static final ColumnType NUMBER = new ColumnType("NUMBER");
  public static final ColumnType DATE = new ColumnType("DATE");
  public static final ColumnType TIME = new ColumnType("TIME");
  public static final ColumnType TIMESTAMP = new ColumnType("TIMESTAMP");
  public static final ColumnType BINARY = new ColumnType("BINARY");
  public static final ColumnType LONG_TEXT = new ColumnType("LONG_TEXT");
  public static final ColumnType BOOLEAN = new ColumnType("BOOLEAN");
  public static final ColumnType DECIMAL = new ColumnType("DECIMAL");
  public static final ColumnType INTEGER = new ColumnType("INTEGER");
  public static final ColumnType LONG = new ColumnType("LONG");
  public static final ColumnType LONGRAW = new ColumnType("LONGRAW");
  public static final ColumnType REF_CURSOR = new ColumnType("REF_CURSOR");

  private final String typeName;

  private ColumnType(String typeName)
  {
    this.typeName = typeName;
  }

  public final String toString()
  {
    return this.typeName;
  }
}
