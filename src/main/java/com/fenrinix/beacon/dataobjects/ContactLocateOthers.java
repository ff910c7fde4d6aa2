/*
 * Holds one contact and can be passed between Android components as a Parcelable. The full
 * constructor derives fields from text: phone and address are trimmed, status is formatted through
 * BeaconUtils.formatDateTime, rank falls back to -1, and the three flags are parsed as booleans.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * lets Android rebuild instances. getId, getEmail and getName are aliases for contactId, address
 * and phone.
 */
package com.fenrinix.beacon.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrinix.beacon.util.BeaconUtils;

public class ContactLocateOthers implements Parcelable
{
   private String contactId = "";
   private String phone = "";
   private String address = "";
   private String nickname = "";
   /**
    * The "N/A" default survives only through the no-argument and two-argument constructors; the
    * full constructor always replaces it.
    */
   private String status = "N/A";
   private int rank = -1;
   private String note = "";
   private boolean locatable = false;
   private boolean notify = false;
   private boolean active = false;
   
   public ContactLocateOthers()
   {
      
   }

   /**
    * Both arguments must be non-null because they are trimmed.
    */
   public ContactLocateOthers(String phone, String address)
   {
      this.phone = phone.trim();
      this.address = address.trim();
   }
   
   /**
    * Boolean.parseBoolean is true only for "true" in any case, so "TRUE" gives true and "yes" or
    * "1" give false. Only locatable may be null, which keeps it false; notify, active, rank, phone
    * and address must be non-null. A rank of "" or "x" gives -1.
    */
   public ContactLocateOthers(String contactId, String phone, String address, String nickname,
         String status, String rank, String note, String locatable, String notify, String active)
   {
      this.contactId = contactId;
      this.phone = phone.trim();
      this.address = address.trim();
      this.nickname = nickname;
      this.status = BeaconUtils.formatDateTime(status);
      this.note = note;
      if (rank.length() == 0)
         this.rank = -1;
      else
         try
         {
            this.rank = Integer.parseInt(rank);
         } catch (NumberFormatException e)
         {
            this.rank = -1;
         }
      
      if (locatable != null)
          this.locatable = Boolean.parseBoolean(locatable.toLowerCase());

      this.notify = Boolean.parseBoolean(notify.toLowerCase());
      this.active = Boolean.parseBoolean(active.toLowerCase());
   }

   public final void setContactId(String contactId)
   {
      this.contactId = contactId;
   }
   
   public final void setPhone(String phone)
   {
      this.phone = phone.trim();
   }

   public final void setAddress(String address)
   {
      this.address = address.trim();
   }

   public final boolean isLocatable()
   {
      return locatable;
   }
   
   public final String getContactId()
   {
      return contactId;
   }

   public final String getPhone()
   {
      return phone;
   }

   public final String getAddress()
   {
      return address;
   }
   
   // Names used by the contact grid tasks: id, e-mail and name
   public String getId()
   {
      return contactId;
   }

   public String getEmail()
   {
      return address;
   }

   public String getName()
   {
      return phone;
   }

   public final String getStatus()
   {
      return status;
   }

   public final String getNote()
   {
      return note;
   }
   
   public final boolean isNotify()
   {
      return notify;
   }

   public final boolean isActive()
   {
      return active;
   }

   // Parcelling part
   public ContactLocateOthers(Parcel in)
   {
      // Reads must follow writeToParcel's order and types one for one; changing one method without
      // the other shifts every later field. Each boolean travels as one byte, where 1 means true.
      this.contactId = in.readString();
      this.phone = in.readString();
      this.address = in.readString();
      this.nickname = in.readString();
      this.status = in.readString();
      this.rank = in.readInt();
      this.note = in.readString();
      this.locatable = (in.readByte() == 1 ? true : false);
      this.notify = (in.readByte() == 1 ? true : false);
      this.active = (in.readByte() == 1 ? true : false);
   }

   @Override
   public int describeContents()
   {
      // 0 means the contents carry no file descriptors.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(this.contactId);
      dest.writeString(this.phone);
      dest.writeString(this.address);
      dest.writeString(this.nickname);
      dest.writeString(this.status);
      dest.writeInt(this.rank);
      dest.writeString(this.note);
      dest.writeByte((byte) (this.locatable ? 1 : 0));
      dest.writeByte((byte) (this.notify ? 1 : 0));
      dest.writeByte((byte) (this.active ? 1 : 0));
   }

   /**
    * Android finds this static field by the name CREATOR when it rebuilds instances from a Parcel.
    */
   public static final Parcelable.Creator CREATOR = new ContactLocateOthersCreator();
}
