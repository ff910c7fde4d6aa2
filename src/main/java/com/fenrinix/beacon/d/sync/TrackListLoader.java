package com.fenrinix.beacon.d.sync;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads the cached GetXMLConfig reply (.tmp.xml) into ContactLocateOthers rows.
 */
public final class TrackListLoader
{
   private ArrayList tracks = new ArrayList();

   public boolean load(InputStream in)
   {
      ContactsSettingsHandler handler = new ContactsSettingsHandler();
      if (!ContactsSettingsHandler.parse(in, handler))
         return false;
      tracks = handler.getContacts();
      return true;
   }

   public int getCount()
   {
      return tracks.size();
   }

   public Collection getTracks()
   {
      return tracks;
   }
}
