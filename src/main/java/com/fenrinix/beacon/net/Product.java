/*
 * Describes a purchasable product: its sku, its description and a billing type string normalized
 * to "inapp" or "subs".
 */
package com.fenrinix.beacon.net;

public final class Product {
    private String        sku;
    private String        description;
    private String        type;
    
    
    public Product(String sku, String description, String type){
        this.sku = sku;
        this.description = description;
        
        this.type = parseType(type);
    }
    
    // 0 and 1 are in-app products, anything else is a subscription
    private static String parseType(String type){
        
        String result = "subs";
        
        // A null or non-numeric type stays "subs" because the parse error is swallowed; "1" gives
        // "inapp" and "2" gives "subs".
        try{
            int t = Integer.parseInt(type);
            result = t != 0 && t != 1 ? "subs" : "inapp";
        }catch(NumberFormatException nfe){}
        
        return result;
    }
    
    public final String getDescription(){
        return description;
    }
    
    public final String getType(){
        return type;
    }

}
