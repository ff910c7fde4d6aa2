/*
 * Holds one position on a BeaconTrail: coordinates, accuracy, a timestamp parsed to a long, and a
 * formatted label, all set by the constructor, plus a tag that can be changed later. The index is
 * the trail's entry count at construction. getTitle returns the same label as getLabel.
 */
package com.fenrinix.beacon.dataobjects;

import com.fenrinix.beacon.util.BeaconUtils;

public final class Sighting
{
   private BeaconTrail track = null;
   private String label = "";
   private long timestamp = 0;
   private float accuracy = 0;
   private String tag = "";
   private double distance = -1;
   private double latitude = 0, longitude = 0;
   private int index = -1;
   
   public Sighting()
   {
      
   }
   
   public Sighting(BeaconTrail track, double latitude, double longitude, String timestamp, float accuracy)
   {
      this.track = track;
      this.latitude = latitude;
      this.longitude = longitude;
      this.label = BeaconUtils.formatDateTime(timestamp);
      this.timestamp = BeaconUtils.parseTimestamp(timestamp);
      this.accuracy = accuracy;
      distance = -1;
      // track must be non-null. BeaconTrail.addSighting builds the sighting just before appending
      // it, so this equals its list position.
      index = track.getEntries().size();
   }
   
   public String getKey()
   {
      // Example: trail "Home", index 3 and label L give "Hometrue" followed by L; index 0 gives
      // "false" instead. A no-argument instance has no track, so this call throws.
      return track.getName() + isIndexed() + label;
   }

   public BeaconTrail getTrack()
   {
      return track;
   }

   public void setTag(String tag)
   {
      this.tag = tag;
   }

   public double getLatitude()
   {
      return latitude;
   }

   public int getIndex()
   {
      return index;
   }

   public double getLongitude()
   {
      return longitude;
   }

   public String getLabel()
   {
      return label;
   }

   public String getTitle()
   {
      return label;
   }

   public float getAccuracy()
   {
      return accuracy;
   }

   public long getTimestamp()
   {
      return timestamp;
   }

   public boolean isIndexed()
   {
      return (index > 0);
   }

   public String getTag()
   {
      return tag;
   }

}
