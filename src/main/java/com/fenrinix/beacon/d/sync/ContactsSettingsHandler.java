package com.fenrinix.beacon.d.sync;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the app's XML: the GetXMLConfig replies of both hosts (root config: one account element,
 * then contact rows of the Locate Others list or allowed rows of the Locate Me list), the cached
 * copy .tmp.xml, unconfirmed.xml (pending rows) and the message files (msg rows).
 */
public final class ContactsSettingsHandler extends DefaultHandler
{
   private ArrayList contacts = new ArrayList();
   private ArrayList locateMe = new ArrayList();
   private ArrayList messages = new ArrayList();

   public static boolean parse(InputStream in, DefaultHandler handler)
   {
      try
      {
         XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
         xr.setContentHandler(handler);
         xr.parse(new InputSource(in));
         return true;
      } catch (Exception e)
      {
         e.printStackTrace();
         return false;
      }
   }

   /** Parses the reply of a GET of the URL; false when the connection or the parse fails. */
   public static boolean parse(String url, DefaultHandler handler)
   {
      HttpURLConnection connection = null;
      try
      {
         connection = (HttpURLConnection) new URL(url).openConnection();
         connection.setReadTimeout(10000);
         connection.setConnectTimeout(15000);
         return parse(connection.getInputStream(), handler);
      } catch (Exception e)
      {
         e.printStackTrace();
         return false;
      } finally
      {
         if (connection != null)
            connection.disconnect();
      }
   }

   private static String value(Attributes attributes, String name)
   {
      String value = attributes.getValue(name);
      return value == null ? "" : value;
   }

   @Override
   public void startDocument()
   {
      contacts = new ArrayList();
      locateMe = new ArrayList();
      messages = new ArrayList();
   }

   @Override
   public void startElement(String uri, String localName, String qName, Attributes a)
   {
      if ("config".equals(qName))
      {
         // A config without an account element means this device has no account on the server.
         AppConfig.setUserId("");
         AppConfig.setServerUrl("");
         AppConfig.setEmailValidated(false);
         AppConfig.setGcmError(null);
      } else if ("account".equals(qName))
      {
         AppConfig.setUserId(value(a, "email"));
         AppConfig.setServerUrl(value(a, "name"));
         AppConfig.setEmailValidated("1".equals(a.getValue("validated")));
         AppConfig.setUnlicensed(!"0".equals(a.getValue("unlicensed")));
         AppConfig.setGcmError(a.getValue("gcmerror"));
         AppConfig.setDebugMode("1".equals(a.getValue("debug")));
         AppConfig.setToken(a.getValue("token"));
         AppConfig.setState(a.getValue("state"));
         AppConfig.SINGLETON.setActive(a.getValue("active"));
         AppConfig.setLastSync(value(a, "lastsync"));
      } else if ("contact".equals(qName))
      {
         contacts.add(new ContactLocateOthers(value(a, "id"), value(a, "name"), value(a, "email"),
               value(a, "nickname"), value(a, "updated"), value(a, "rank"), value(a, "device"),
               value(a, "locatable"), value(a, "accepted"), value(a, "active")));
      } else if ("pending".equals(qName))
      {
         contacts.add(new ContactLocateOthers(value(a, "name"), value(a, "email")));
      } else if ("allowed".equals(qName))
      {
         locateMe.add(new ContactLocateMe(value(a, "id"), value(a, "name"), value(a, "email"),
               value(a, "added"), value(a, "device")));
      } else if ("msg".equals(qName))
      {
         messages.add(new BeaconDetails(value(a, "id"), value(a, "uuid"), value(a, "name"),
               value(a, "url"), value(a, "serial"), value(a, "instance"), value(a, "txpower"),
               value(a, "rssi")));
      }
   }

   @Override
   public void endElement(String uri, String localName, String qName)
   {
      if ("config".equals(qName))
         AppConfig.setLoaded(true);
   }

   public ArrayList getContacts()
   {
      return contacts;
   }

   public ArrayList getLocateMe()
   {
      return locateMe;
   }

   public ArrayList getMessages()
   {
      return messages;
   }
}
