package com.tencent.moduleupdate;

import java.io.Serializable;

/**
 * One file of a module: its name, the module version it belongs to, and, once the server has
 * named them, where to fetch it and its MD5.
 */
public class LocalFileInfo
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String fileNamesString = "";
  private String fileVersionString = "";
  private String fileMD5String = "";
  private String fileUrlString = "";

  public String getFileNamesString()
  {
    return fileNamesString;
  }

  public void setFileNamesString(String fileNamesString)
  {
    this.fileNamesString = fileNamesString;
  }

  public String getFileVersionString()
  {
    return fileVersionString;
  }

  public void setFileVersionString(String fileVersionString)
  {
    this.fileVersionString = fileVersionString;
  }

  public String getFileMD5String()
  {
    return fileMD5String;
  }

  public void setFileMD5String(String fileMD5String)
  {
    this.fileMD5String = fileMD5String;
  }

  public String getFileUrlString()
  {
    return fileUrlString;
  }

  public void setFileUrlString(String fileUrlString)
  {
    this.fileUrlString = fileUrlString;
  }
}
