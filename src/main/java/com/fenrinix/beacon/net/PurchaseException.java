package com.fenrinix.beacon.net;

/**
 * Checked exception with an optional message and no cause.
 */
public final class PurchaseException extends Exception
{

    /**
     * Create a new <code>PurchaseException</code> with the given message
     * @param message
     */
    public PurchaseException(String message){
        super(message);
    }
    
    /**
     * Create a new <code>PurchaseException</code> with a default message
     */
    public PurchaseException(){
        super();
    }
    
}
