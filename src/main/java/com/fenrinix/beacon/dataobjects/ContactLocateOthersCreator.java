/*
 * Creator that rebuilds ContactLocateOthers objects from a Parcel through their Parcel constructor
 * and makes arrays of that type in the requested size.
 */
package com.fenrinix.beacon.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactLocateOthersCreator implements Parcelable.Creator
{

   @Override
   public Object createFromParcel(Parcel in)
   {
      return new ContactLocateOthers(in);
   }

   @Override
   public Object[] newArray(int size)
   {
      return new ContactLocateOthers[size];
   }

}
