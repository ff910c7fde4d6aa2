package com.fenrinix.beacon.d.sync;

import java.util.ArrayList;

/**
 * Fetches the Locate Me list (beacon.php GetXMLConfig); the account element fills AppConfig as in
 * the Locate Others config.
 */
public final class LocateMeLoader
{
   private ArrayList locateMeList = new ArrayList();

   public boolean load(String url)
   {
      ContactsSettingsHandler handler = new ContactsSettingsHandler();
      if (!ContactsSettingsHandler.parse(url, handler))
         return false;
      locateMeList = handler.getLocateMe();
      return true;
   }

   public ArrayList getLocateMeList()
   {
      return locateMeList;
   }
}
