/*
 * Abstract MDBItem whose rowId starts at -1; MAutoDBInfo groups reflected fields, column names,
 * SQL text and a column map.
 */
package com.tencent.mm.sdk.storage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class IAutoDBItem
  implements MDBItem
{
  public long rowId = -1L;

  public static class MAutoDBInfo
  {
    public Field[] fields;
    public String[] columns;
    public String sql;
    public Map colsMap = new HashMap<>();
  }
}
