package com.fenrinix.beacon.d.sync;

import com.fenrinix.beacon.dataobjects.ContactLocateOthers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads unconfirmed.xml (written by ContactsProvider.saveUnconfirmed) into a map keyed by the
 * lower-cased e-mail.
 */
public final class ContactMapLoader
{
   private LinkedHashMap<String, ContactLocateOthers> contactMap = new LinkedHashMap<String, ContactLocateOthers>();

   public boolean load(InputStream in)
   {
      ContactsSettingsHandler handler = new ContactsSettingsHandler();
      if (!ContactsSettingsHandler.parse(in, handler))
         return false;
      ArrayList contacts = handler.getContacts();
      contactMap = new LinkedHashMap<String, ContactLocateOthers>();
      for (int i = 0; i < contacts.size(); i++)
      {
         ContactLocateOthers contact = (ContactLocateOthers) contacts.get(i);
         contactMap.put(contact.getAddress().toLowerCase(), contact);
      }
      return true;
   }

   public int size()
   {
      return contactMap.size();
   }

   public Map<String, ContactLocateOthers> getContactMap()
   {
      return contactMap;
   }
}
