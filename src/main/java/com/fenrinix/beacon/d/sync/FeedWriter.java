/*
 * Writes the feed bytes buffered by FeedLoader.load to ".tmp.xml" in the app's internal files
 * directory, running as a Runnable on its own thread. The bytes are copied through
 * BeaconUtils.copyStream into a buffered file stream that replaces any earlier file contents.
 * Exceptions are printed and otherwise ignored, so the caller never learns whether the write
 * succeeded.
 */
package com.fenrinix.beacon.d.sync;

import android.content.Context;

import com.fenrinix.beacon.util.BeaconUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class FeedWriter implements Runnable
{
   private final ByteArrayOutputStream xmlData;
   private final Context context;
   final FeedLoader loader;
   
   FeedWriter(FeedLoader loader, ByteArrayOutputStream xmlData, Context context)
   {
      this.loader = loader;
      this.xmlData = xmlData;
      this.context = context;
   }
   
   @Override
   public void run()
   {
      BufferedOutputStream bos = null;
      InputStream inputStream = null;
      try
      {
         // Reads from a snapshot array of the buffer as it stands when the thread runs.
         inputStream = new ByteArrayInputStream(xmlData.toByteArray());
         
         File contactsFile = new File(context.getFilesDir(), ".tmp.xml");
         bos = new BufferedOutputStream(new FileOutputStream(contactsFile));
         BeaconUtils.copyStream(inputStream, bos);
      } catch (Exception e)
      {
         e.printStackTrace();
      } finally
      {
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
         
         // Closing the buffered stream also flushes it, so without this close the last buffered
         // bytes would never reach the file.
         if (bos != null)
         {
            try
            {
               bos.close();
            } catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }
}
