package com.wm.lang.ns;

import java.io.File;
import java.io.IOException;

/**
 * Interface for copy handlers that are called when a service is copied.
 */
public interface CopyHandler
{
  /**
   * Called when a service is copied to create a new instance of this
   * service type.
   * 
   * @param sourceDir	the directory path of the source service.
   * @param sourceName	the name of the source service.
   * @param targetDir	the directory path of the target service.
   * @param targetName	the name of the target service.
   * @throws IOException
   */
  public void copy(File sourceDir, String sourceName, File targetDir, String targetName) throws IOException;
}
