/*
 * Builds three static lookup tables keyed by a Java field type: one gives the ISetMethod for that
 * type, one the IGetMethod, and one the SQL column type name. Primitive and boxed forms of a type
 * map to separate getter and setter objects but share one SQL type name, so int and Integer both
 * give INTEGER. The tables are filled once, in the static initializer, when the class is first
 * initialized, and are not changed by the code shown.
 */
package com.tencent.mm.sdk.storage;

import java.util.HashMap;
import java.util.Map;

class CursorFieldHelper
{
  /**
   * Keyed by Class objects, so lookups must use the exact class; a type with no entry, such as
   * char or byte, gets null from get.
   */
  private static final Map<Class<?>, IGetMethod> getterMap = new HashMap<>();
  private static final Map<Class<?>, ISetMethod> setterMap = new HashMap<>();
  /**
   * Several Java types share a name here: boolean, Boolean, int and Integer all give INTEGER, so a
   * boolean column cannot be told apart from an int column by its SQL type alone.
   */
  private static final Map<Class<?>, String> sqlTypeMap = new HashMap<>();

  /**
   * Setters, getters and SQL names are filled in that order for the same fourteen types, keeping
   * the three tables aligned key for key.
   */
  static
  {
    try
    {
      setterMap.put(byte[].class, new BlobSetter());
      setterMap.put(short.class, new ShortSetter());
      setterMap.put(Short.class, new ShortBoxSetter());
      setterMap.put(boolean.class, new BooleanSetter());
      setterMap.put(Boolean.class, new BooleanBoxSetter());
      setterMap.put(int.class, new IntSetter());
      setterMap.put(Integer.class, new IntBoxSetter());
      setterMap.put(float.class, new FloatSetter());
      setterMap.put(Float.class, new FloatBoxSetter());
      setterMap.put(double.class, new DoubleSetter());
      setterMap.put(Double.class, new DoubleBoxSetter());
      setterMap.put(long.class, new LongSetter());
      setterMap.put(Long.class, new LongBoxSetter());
      setterMap.put(String.class, new StringSetter());
      getterMap.put(byte[].class, new BlobGetter());
      getterMap.put(short.class, new ShortGetter());
      getterMap.put(Short.class, new ShortBoxGetter());
      getterMap.put(boolean.class, new BooleanGetter());
      getterMap.put(Boolean.class, new BooleanBoxGetter());
      getterMap.put(int.class, new IntGetter());
      getterMap.put(Integer.class, new IntBoxGetter());
      getterMap.put(float.class, new FloatGetter());
      getterMap.put(Float.class, new FloatBoxGetter());
      getterMap.put(double.class, new DoubleGetter());
      getterMap.put(Double.class, new DoubleBoxGetter());
      getterMap.put(long.class, new LongGetter());
      getterMap.put(Long.class, new LongBoxGetter());
      getterMap.put(String.class, new StringGetter());
      sqlTypeMap.put(byte[].class, "BLOB");
      sqlTypeMap.put(short.class, "SHORT");
      sqlTypeMap.put(Short.class, "SHORT");
      sqlTypeMap.put(boolean.class, "INTEGER");
      sqlTypeMap.put(Boolean.class, "INTEGER");
      sqlTypeMap.put(int.class, "INTEGER");
      sqlTypeMap.put(Integer.class, "INTEGER");
      sqlTypeMap.put(float.class, "FLOAT");
      sqlTypeMap.put(Float.class, "FLOAT");
      sqlTypeMap.put(double.class, "DOUBLE");
      sqlTypeMap.put(Double.class, "DOUBLE");
      sqlTypeMap.put(long.class, "LONG");
      sqlTypeMap.put(Long.class, "LONG");
      sqlTypeMap.put(String.class, "TEXT");
    }
    catch (Exception e1)
    {
      // A failure part way through is only printed, so later entries may be absent and their
      // lookups return null.
      e1.printStackTrace();
    }
  }

  /**
   * Declares no methods, so each getter class listed above satisfies it with an empty body.
   */
  public static abstract interface IGetMethod
  {
  }

  /**
   * Declares no methods, so each setter class listed above satisfies it with an empty body.
   */
  public static abstract interface ISetMethod
  {
  }
}
