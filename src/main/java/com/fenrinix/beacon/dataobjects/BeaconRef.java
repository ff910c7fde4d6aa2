/*
 * Wraps one Beacon reference, set in the constructor and read through getBeacon.
 */
package com.fenrinix.beacon.dataobjects;

import com.fenrinix.beacon.Beacon;

public final class BeaconRef
{
   private Beacon beacon;

   public BeaconRef(Beacon beacon)
   {
      this.beacon = beacon;
   }

   public Beacon getBeacon()
   {
      return beacon;
   }
   
}
