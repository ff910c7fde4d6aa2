package com.fenrinix.beacon.d.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The subscription products offered; there is no server list of them.
 */
public final class SkuLoader
{
   private static final String[] SKUS = { "beacon_pro_monthly", "beacon_pro_yearly" };
   private final ArrayList skus = new ArrayList();

   public void clear()
   {
      skus.clear();
   }

   public boolean load(Context context)
   {
      skus.clear();
      skus.addAll(Arrays.asList(SKUS));
      return true;
   }

   public ArrayList getSkus()
   {
      return skus;
   }
}
