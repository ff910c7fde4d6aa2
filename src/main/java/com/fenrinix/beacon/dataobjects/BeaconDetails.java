/*
 * Holds one beacon's details, built from text fields. The numeric fields (id, txPower and rssi)
 * fall back to -1 when their text is empty or not an integer. The no-argument constructor keeps
 * every default, and the class has no setters.
 */
package com.fenrinix.beacon.dataobjects;

public final class BeaconDetails
{
   private int id = -1;
   private String uuid = "";
   private String name = "";
   private String url = "";
   private String serial = "";
   private String instance = "";
   private int txPower = -1;
   private int rssi = -1;

   public BeaconDetails()
   {

   }

   /**
    * Every argument except uuid, name and url must be non-null, because length or trim is called
    * on it. For example, txPower "-59" gives -59, while "" or "n/a" gives -1. A parsed value of -1
    * therefore cannot be told apart from a missing one.
    */
   public BeaconDetails(String id, String uuid, String name, String url, String serial,
         String instance, String txPower, String rssi)
   {
      if (id.length() == 0)
         this.id = -1;
      else
         try
         {
            this.id = Integer.parseInt(id);
         } catch (NumberFormatException e)
         {
            this.id = -1;
         }

      this.uuid = uuid;
      this.name = name;
      this.url = url;
      this.serial = serial.trim();
      this.instance = instance.trim();

      if (txPower.length() == 0)
         this.txPower = -1;
      else
         try
         {
            this.txPower = Integer.parseInt(txPower);
         } catch (NumberFormatException e)
         {
            this.txPower = -1;
         }

      if (rssi.length() == 0)
         this.rssi = -1;
      else
         try
         {
            this.rssi = Integer.parseInt(rssi);
         } catch (NumberFormatException e)
         {
            this.rssi = -1;
         }
   }

   public int getId()
   {
      return id;
   }

   public String getUuid()
   {
      return uuid;
   }

   public String getName()
   {
      return name;
   }

   public String getUrl()
   {
      return url;
   }

   public String getSerial()
   {
      return serial;
   }

   public String getInstance()
   {
      return instance;
   }

   public int getTxPower()
   {
      return txPower;
   }

   public int getRssi()
   {
      return rssi;
   }

}
