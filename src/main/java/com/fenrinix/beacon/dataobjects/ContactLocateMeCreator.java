/*
 * Creator that rebuilds ContactLocateMe objects from a Parcel through their Parcel constructor and
 * makes arrays of that type in the requested size.
 */
package com.fenrinix.beacon.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactLocateMeCreator implements Parcelable.Creator
{

   @Override
   public Object createFromParcel(Parcel in)
   {
      return new ContactLocateMe(in);
   }

   @Override
   public Object[] newArray(int size)
   {
      return new ContactLocateMe[size];
   }
   
}
