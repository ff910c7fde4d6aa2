/*
 * Downloads an XML feed with an HTTP GET from the address given to setUrl and buffers the whole
 * response in memory. It then parses the buffer with a SAX reader whose content handler is the
 * ContactsSettingsHandler built in the constructor, and keeps that handler's contact list as
 * entries. When a Context is passed, a FeedWriter on a new thread saves the same buffered bytes to
 * a file. Call setUrl before load: the address starts empty, new URL throws on it, and load then
 * returns false. getCount and getEntries read the list from the last successful load.
 */
package com.fenrinix.beacon.d.sync;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class FeedLoader
{

   /**
    * One handler instance serves every call to load.
    */
   private ContactsSettingsHandler parser;
   private String url = "";
   /**
    * Starts empty, so getCount returns 0 until a load succeeds; after that it holds whatever list
    * the handler returns.
    */
   private ArrayList entries = new ArrayList();
   
   public FeedLoader()
   {
      parser = new ContactsSettingsHandler();
   }
   
   public void setUrl(String location)
   {
      url = location;
   }
   
   /**
    * Returns true only if connecting, reading and parsing all succeed. Any exception is printed
    * and yields false, and entries keeps its previous value because it is assigned only after the
    * parse.
    */
   public boolean load(Context context)
   {
      HttpURLConnection urlConnection = null;
      URL url;
      XMLReader xr;
      InputStream inputStream = null, respStream = null;
      ByteArrayOutputStream baos = null;
      
      try
      {
         url = new URL(this.url);

         // Create a new standard parser from the factory
         SAXParserFactory spf = SAXParserFactory.newInstance();
         SAXParser sp = spf.newSAXParser();
         xr = sp.getXMLReader();

         // Refuse external entities in the downloaded feed
         try
         {
            // These turn off external general and parameter entities; a reader that rejects the
            // features throws SAXException, which is swallowed, and parsing goes ahead without
            // them.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         } catch (SAXException e)
         {
            // The reader does not support these features
         }
   
         // Apply the content handler to the XML-Reader
         xr.setContentHandler(parser);

         // Retrieve XML data from URL
         urlConnection = (HttpURLConnection) url.openConnection();
         // Both values are in milliseconds: 10 seconds for reads and 15 seconds to connect.
         urlConnection.setReadTimeout(10000);
         urlConnection.setConnectTimeout(15000);
         urlConnection.setRequestMethod("GET");
         urlConnection.connect();

         respStream = new BufferedInputStream(urlConnection.getInputStream());
         byte[] buffer = new byte[1024];
         int bytesRead;
         
         baos = new ByteArrayOutputStream();
         // read returns -1 at the end of the stream, which ends the loop.
         while ((bytesRead = respStream.read(buffer)) >= 0)
         {
            baos.write(buffer, 0, bytesRead);
         }
         baos.flush();
         // The stream is closed here and set to null so the finally block does not close it again;
         // if reading throws first, the finally block closes it.
         respStream.close();

         // Parse the xml-data from the "buffered response stream"
         respStream = null;
         // Parsing from the in-memory copy leaves baos intact, so FeedWriter can reuse the same
         // bytes.
         inputStream = new ByteArrayInputStream(baos.toByteArray());
         xr.parse(new InputSource(inputStream));
         inputStream.close();
         entries = parser.getContacts();

         // Write a local copy of the feed in an internal storage file
         if (context != null)
            new Thread(new FeedWriter(this, baos, context)).start();

         return true;
      } catch (Exception e)
      {
         e.printStackTrace();
         return false;
      } finally
      {
         if (urlConnection != null)
         {
            urlConnection.disconnect();
         }

         if (respStream != null)
         {
            try
            {
               respStream.close();
            } catch (IOException e)
            {
               e.printStackTrace();
            }
         }

         if (inputStream != null)
         {
            try
            {
               inputStream.close();
            } catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Empties the same list object that getEntries hands out, so callers holding it see it cleared.
    */
   public void clear()
   {
      if (!entries.isEmpty())
         entries.clear();
   }
   
   public int getCount()
   {
      return entries.size();
   }
   
   /**
    * Returns the live list, not a copy.
    */
   public ArrayList getEntries()
   {
      return entries;
   }
   
}
