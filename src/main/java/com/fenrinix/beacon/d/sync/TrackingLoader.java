package com.fenrinix.beacon.d.sync;

import android.content.Context;

import com.fenrinix.beacon.dataobjects.BeaconTrail;
import com.fenrinix.beacon.dataobjects.StatusFlags;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the GetLoc reply and res/raw/sample_locations: a status element (expired, subscribed,
 * expires), then one user element per tracked person with its loc elements, newest first. A failed
 * load keeps the previous data. A trail keeps the breadcrumbsDays days before its newest sighting.
 */
public final class TrackingLoader extends DefaultHandler
{
   private ArrayList<BeaconTrail> tracks = new ArrayList<BeaconTrail>();
   private StatusFlags status = new StatusFlags();
   private ArrayList<BeaconTrail> parsedTracks;
   private StatusFlags parsedStatus;
   private final long maxAge;

   public TrackingLoader(Context context)
   {
      maxAge = Long.parseLong(BeaconUtils.getDefaultPreferences(context).getString("breadcrumbsDays", "1")) * 86400000L;
   }

   public boolean loadFromUrl(String url)
   {
      return keep(ContactsSettingsHandler.parse(url, this));
   }

   public boolean loadFromStream(InputStream in)
   {
      return keep(ContactsSettingsHandler.parse(in, this));
   }

   /** A successful parse replaces the data; a failed one leaves the previous data. */
   private boolean keep(boolean parsed)
   {
      if (parsed)
      {
         tracks = parsedTracks;
         status = parsedStatus;
      }
      return parsed;
   }

   @Override
   public void startDocument()
   {
      parsedTracks = new ArrayList<BeaconTrail>();
      parsedStatus = new StatusFlags();
   }

   @Override
   public void startElement(String uri, String localName, String qName, Attributes a)
   {
      if ("status".equals(qName))
      {
         if ("1".equals(a.getValue("expired")))
            parsedStatus.start();
         parsedStatus.setEnabled(a.getValue("subscribed"));
         parsedStatus.setLabel(a.getValue("expires") == null ? "" : a.getValue("expires"));
      } else if ("user".equals(qName))
      {
         parsedTracks.add(new BeaconTrail(parsedTracks.size(), a.getValue("name"),
               a.getValue("id"), a.getValue("device") == null ? "" : a.getValue("device")));
      } else if ("loc".equals(qName) && parsedTracks.size() > 0)
      {
         BeaconTrail track = parsedTracks.get(parsedTracks.size() - 1);
         if (track.getSightings().isEmpty()
               || track.getSightings().get(0).getTimestamp() - BeaconUtils.parseTimestamp(a.getValue("time")) <= maxAge)
            track.addSighting(a.getValue("lat"), a.getValue("lon"),
                  a.getValue("acc"), a.getValue("time"));
      }
   }

   public int getCount()
   {
      return tracks.size();
   }

   public BeaconTrail getUserTrack(int index)
   {
      return tracks.get(index);
   }

   public StatusFlags getStatus()
   {
      return status;
   }

   public BeaconTrail getLocationHistory()
   {
      return tracks.size() > 0 ? tracks.get(0) : new BeaconTrail();
   }
}
