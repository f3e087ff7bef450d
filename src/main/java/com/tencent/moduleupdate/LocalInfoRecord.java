/*
 * Serializable record of one module: its name, version, MD5 text, size, file type, file count,
 * relative path, a completion flag and a map from file name to LocalFileInfo. Numbers start at -1
 * and strings at empty, meaning unset, until a caller such as ModuleUpdateChecker.registerModule
 * fills them with size 0, file type 1 and a count equal to the length of the name array.
 * ModuleUpdateChecker hands out paths inside the module only while the completion flag is true.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalInfoRecord
  implements Serializable
{
  /**
   * A fixed serialVersionUID keeps saved records readable after recompiling, provided the fields
   * stay compatible.
   */
  private static final long serialVersionUID = 5884357669808215785L;
  /**
   * Keyed by file name; registerModule adds one entry per name, and renameModuleVersion requires
   * every requested name to be present here.
   */
  private Map<String, LocalFileInfo> fileInfosMap = new HashMap();
  private int fileNumber = -1;
  private int fileType = -1;
  /**
   * While false, getModuleFilePath and getModulePath return an empty string for this module.
   */
  private boolean isUpdateOver = false;
  private String moduleMD5String = "";
  private String moduleNameString = "";
  private int moduleSize = -1;
  private String moduleVersionString = "";
  /**
   * Appended directly to the module root path to find the module directory; renameModuleVersion
   * rewrites the version text inside it.
   */
  private String relativePathString = "";

  public Map<String, LocalFileInfo> getFileInfosMap()
  {
    // Returns the live map, so renameModuleVersion's version updates on its entries change this
    // record.
    return fileInfosMap;
  }

  public int getFileNumber()
  {
    return fileNumber;
  }

  public int getFileType()
  {
    return fileType;
  }

  public boolean getIsUpdateOver()
  {
    return isUpdateOver;
  }

  public String getModuleMD5String()
  {
    return moduleMD5String;
  }

  public String getModuleNameString()
  {
    return moduleNameString;
  }

  public int getModuleSize()
  {
    return moduleSize;
  }

  public String getModuleVersionString()
  {
    return moduleVersionString;
  }

  public String getRelativePathString()
  {
    return relativePathString;
  }

  public void setFileInfosMap(Map<String, LocalFileInfo> fileInfosMap)
  {
    this.fileInfosMap = fileInfosMap;
  }

  public void setFileNumber(int fileNumber)
  {
    this.fileNumber = fileNumber;
  }

  public void setFileType(int fileType)
  {
    this.fileType = fileType;
  }

  public void setIsUpdateOver(boolean isUpdateOver)
  {
    this.isUpdateOver = isUpdateOver;
  }

  public void setModuleMD5String(String moduleMD5String)
  {
    this.moduleMD5String = moduleMD5String;
  }

  public void setModuleNameString(String moduleNameString)
  {
    this.moduleNameString = moduleNameString;
  }

  public void setModuleSize(int moduleSize)
  {
    this.moduleSize = moduleSize;
  }

  public void setModuleVersionString(String moduleVersionString)
  {
    this.moduleVersionString = moduleVersionString;
  }

  public void setRelativePathString(String relativePathString)
  {
    this.relativePathString = relativePathString;
  }
}
