/*
 * Keeps app-wide settings and sync state in static fields behind a one-value enum. Setters
 * normalize their input: user id and server address are trimmed, a null token or null state is
 * ignored, and text that is not a number turns state into 0. Several getters are aliases: getEmail
 * returns userId, isReady and isLoaded both read ready, and getState and getSyncState both read
 * state. The one instance field, active, is reached through SINGLETON.
 */
package com.fenrinix.beacon.dataobjects;

import com.fenrinix.beacon.util.BeaconUtils;

public enum AppConfig
{
   SINGLETON;
             
   private static String userId = "";
   private static String serverUrl = "";
   private static boolean debugMode = false;
   private static String token = null;
   private static boolean ready = false;
   private static int state = 0;
   private static long lastSyncTime = 0;
   private static String lastSyncValue = "";
   private static boolean emailValidated = false;
   private static boolean unlicensed = false;
   private static String gcmError = null;
   
   private boolean active = false;

   public static void setUserId(String userId)
   {
      // userId must be non-null because trim is called on it.
      AppConfig.userId = userId.trim();
   }

   public static void setServerUrl(String serverUrl)
   {
      AppConfig.serverUrl = serverUrl.trim();
   }

   public static void setDebugMode(boolean debugMode)
   {
      AppConfig.debugMode = debugMode;
   }

   public static void setToken(String token)
   {
      // As a result, once a token is set it can be replaced but never cleared back to null.
      if (token != null) // Don't erase a valid key with a null one
         AppConfig.token = token;
   }
   
   public static void activate()
   {
      // Has the same effect as setState("1").
      AppConfig.state = 1;
   }
   
   /**
    * For example, "2" gives 2, "abc" gives 0, and null leaves the current value unchanged.
    */
   public static void setState(String state)
   {
      if ((state != null)) // Do nothing if state is null!
      {
         try
         {
            AppConfig.state = Integer.parseInt(state);
         } catch (NumberFormatException e)
         {
            AppConfig.state = 0;
         }
      }
   }
   
   /**
    * Both values come from the same string through BeaconUtils; getLastSync returns only the
    * formatted form.
    */
   public static void setLastSync(String timeStamp)
   {
      lastSyncValue = BeaconUtils.formatDate(timeStamp);
      lastSyncTime = BeaconUtils.parseTimestamp(timeStamp);
   }
   
   /**
    * Only positive numbers turn the flag on: "3" gives true, "0", "-1" or "x" give false, and null
    * keeps the current value.
    */
   public final void setActive(String active)
   {
      if (active != null)
      {
         try
         {
            if (Integer.parseInt(active) > 0)
               this.active = true;
            else
               this.active = false;
         } catch (NumberFormatException e)
         {
            this.active = false;
         }
      }
   }
   
   public static String getServerUrl()
   {
      return serverUrl;
   }
   
   public static String getUserId()
   {
      return userId;
   }

   public static boolean isDebugMode()
   {
      return debugMode;
   }

   public static String getToken()
   {
      return token;
   }

   public static boolean isReady()
   {
      return ready;
   }

   public static int getState()
   {
      return state;
   }

   public static String getLastSync()
   {
      return lastSyncValue;
   }

   public final boolean isActive()
   {
      return active;
   }

   public static void setLoaded(boolean loaded)
   {
      AppConfig.ready = loaded;
   }

   public static boolean isLoaded()
   {
      return ready;
   }

   public static void setEmailValidated(boolean emailValidated)
   {
      AppConfig.emailValidated = emailValidated;
   }

   public static void setUnlicensed(boolean unlicensed)
   {
      AppConfig.unlicensed = unlicensed;
   }

   public static void setGcmError(String gcmError)
   {
      AppConfig.gcmError = gcmError;
   }

   public static String getEmail()
   {
      return userId;
   }

   public static boolean isEmailValidated()
   {
      return emailValidated;
   }

   public static boolean isUnlicensed()
   {
      return unlicensed;
   }

   public static String getGcmError()
   {
      return gcmError;
   }

   public static int getSyncState()
   {
      return state;
   }

}
