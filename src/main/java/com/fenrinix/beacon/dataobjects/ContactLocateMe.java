package com.fenrinix.beacon.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person allowed to locate this device: the name is the phone field, the e-mail the address and
 * the device type the note of ContactLocateOthers.
 */
public final class ContactLocateMe extends ContactLocateOthers
{
   public ContactLocateMe()
   {
   }

   public ContactLocateMe(String contactId, String name, String email, String added, String device)
   {
      // Name, e-mail and device go into the phone, address and note fields; the three flags start
      // as "false" and the two other text fields as "".
      super(contactId, name, email, "", added, "", device, "false", "false", "false");
   }

   public ContactLocateMe(Parcel in)
   {
      super(in);
   }

   public String getAction()
   {
      // The action is read from the contact id field.
      return getContactId();
   }

   public String getDevice()
   {
      return getNote();
   }

   public static final Parcelable.Creator CREATOR = new ContactLocateMeCreator();
}
