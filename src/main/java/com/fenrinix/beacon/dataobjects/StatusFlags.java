/*
 * Holds two flags and a date label. isExpired, wasSubscribed and getExpiryTime are other names for
 * started, enabled and label. start only ever sets started to true, and no method here clears it.
 */
package com.fenrinix.beacon.dataobjects;

import com.fenrinix.beacon.util.BeaconUtils;

public final class StatusFlags
{
   private boolean started = false;
   private boolean enabled = false;
   private String label = "";

   public boolean isStarted()
   {
      return started;
   }

   public void start()
   {
      started = true;
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   /**
    * Only positive numbers enable: "1" gives true, "0" or "x" give false, and null keeps the
    * current value.
    */
   public void setEnabled(String active)
   {
      if (active != null)
      {
         try
         {
            if (Integer.parseInt(active) > 0)
               this.enabled = true;
            else
               this.enabled = false;
         } catch (NumberFormatException e)
         {
            this.enabled = false;
         }
      }
   }

   public String getLabel()
   {
      return label;
   }

   public void setLabel(String label)
   {
      // The label is stored already formatted through BeaconUtils.formatDate, not as the raw text.
      this.label = BeaconUtils.formatDate(label);
   }

   // TrackingLoader starts the flags when the server reports the pro features expired.
   public boolean isExpired()
   {
      return started;
   }

   public boolean wasSubscribed()
   {
      return enabled;
   }

   public String getExpiryTime()
   {
      return label;
   }
}
