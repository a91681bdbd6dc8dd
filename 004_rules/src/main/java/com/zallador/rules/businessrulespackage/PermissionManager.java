/*
 * Assigns the WmPrivate group as both the read and the write ACL of each of nine fixed service
 * folder names, one folder at a time.
 */
package com.zallador.rules.businessrulespackage;

import com.wm.app.b2b.server.ACLManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides method to deny access to the BusinessRulesPackage service folders.
 */
public class PermissionManager
{
  /**
   * Filled once in the static block; getServiceFolders returns this same mutable list, so changes
   * made by callers affect later calls to denyReadAndWriteAccessForAllServices.
   */
  private static final List<String> serviceFolders = new ArrayList<>();

  static
  {
    serviceFolders.add("pub.businessrules.client");
    serviceFolders.add("pub.businessrules.restApi");
    serviceFolders.add("wm.businessrules.admin");
    serviceFolders.add("wm.businessrules.deployer");
    serviceFolders.add("wm.businessrules.docTypes");
    serviceFolders.add("wm.businessrules.eda");
    serviceFolders.add("wm.businessrules.runtime");
    serviceFolders.add("wm.businessrules.spi2services");
    serviceFolders.add("wm.businessrules.restApi");
  }

  /**
   * Denies read and write access to the listed BusinessRulesPackage service folders.
   */
  public void denyReadAndWriteAccessForAllServices()
  {
    for (String serviceFolder : serviceFolders)
    {
      // Write is set before read for each folder, and both use the same group name.
      ACLManager.setWriteAclGroup(serviceFolder, "WmPrivate");
      ACLManager.setReadAclGroup(serviceFolder, "WmPrivate");

    }
  }

  static List<String> getServiceFolders()
  {
    return serviceFolders;
  }
}
