package com.fenrinix.beacon.d.sync;

import java.net.HttpURLConnection;
import java.net.URL;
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
      HttpURLConnection connection = null;
      try
      {
         connection = (HttpURLConnection) new URL(url).openConnection();
         connection.setReadTimeout(10000);
         connection.setConnectTimeout(15000);
         ContactsSettingsHandler handler = new ContactsSettingsHandler();
         if (!ContactsSettingsHandler.parse(connection.getInputStream(), handler))
            return false;
         locateMeList = handler.getLocateMe();
         return true;
      } catch (Exception e)
      {
         e.printStackTrace();
         return false;
      } finally
      {
         if (connection != null)
            connection.disconnect();
      }
   }

   public ArrayList getLocateMeList()
   {
      return locateMeList;
   }
}
