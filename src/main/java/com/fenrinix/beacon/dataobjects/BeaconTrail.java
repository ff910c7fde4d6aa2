/*
 * Keeps a named trail of Sighting objects in insertion order. addSighting parses the text values
 * and merges a sighting that comes too soon after the last one, keeping whichever has the smaller
 * accuracy value. getEntries and getSightings return the same live list, getUserId returns
 * address, and getTitle returns name.
 */
package com.fenrinix.beacon.dataobjects;

import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

public final class BeaconTrail
{
   private String name = "";
   private String address = "";
   private String description = "";
   private int id = -1;
   private ArrayList<Sighting> entries = new ArrayList<Sighting>();

   public BeaconTrail()
   {
      
   }
   
   public BeaconTrail(int id, String name, String address, String description)
   {
      this.id = id;
      this.name = name;
      // address and description must be non-null because they are trimmed.
      this.address = address.trim();
      this.description = description.trim();
   }
   
   /**
    * Compares only with the last entry. Example: if the last entry has timestamp 100000 and
    * accuracy 20, a new entry at 130000 (less than 60000 apart) with accuracy 10 replaces it,
    * while one with accuracy 25 is dropped. An entry 60000 or more apart is simply appended.
    * Malformed accuracy parses to 0, so it wins against any positive earlier value.
    */
   public void addSighting(String latitude, String longitude, String accuracy, String timestamp)
   {
      long timeStampValue = BeaconUtils.parseTimestamp(timestamp);
      float accuracyValue = parseAccuracy(accuracy);
      
      // Check duplicate sightings
      if ((entries.size() > 0) && (Math.abs(entries.get(entries.size()-1).getTimestamp() - timeStampValue) < 60000))
      {
         // Keep the previous sighting unless the new one is more accurate
         if (accuracyValue < entries.get(entries.size()-1).getAccuracy())
            // Discarded the old sighting in favor of a more accurate one
            entries.remove(entries.size()-1);
         else
            return;
      }

      // The values default to 0; if the latitude parses and the longitude fails, the parsed
      // latitude is kept and the longitude stays 0.
      double latitudeValue=0, longitudeValue=0;
      try
      {
         latitudeValue = Double.parseDouble(latitude);
         longitudeValue = Double.parseDouble(longitude);
      } catch (NumberFormatException n)
      {
         // Malformed coordinates fall back to 0
      }
      // The Sighting is built before it is added, so its index equals its position in the list.
      entries.add(new Sighting(this, latitudeValue, longitudeValue, timestamp, accuracyValue));
   }
   
   private static float parseAccuracy(String accuracy)
   {
      float accuracyValue = 0;
      try
      {
         accuracyValue = Float.parseFloat(accuracy);
      } catch (NumberFormatException n)
      {
         // Malformed accuracy falls back to 0
      }
      
      return accuracyValue;
   }

   public ArrayList<Sighting> getEntries()
   {
      return entries;
   }

   public String getName()
   {
      return name;
   }

   public String getDescription()
   {
      return description;
   }

   public int getId()
   {
      return id;
   }

   public ArrayList<Sighting> getSightings()
   {
      return entries;
   }

   public String getUserId()
   {
      return address;
   }

   public String getTitle()
   {
      return name;
   }
   
}
