package com.fenrinix.beacon;

/**
 * Callbacks for server responses: status, detailed account status, free-form messages and result
 * codes.
 */
public abstract interface ServerResponseListener {

    public void onStatus(int status, String error);

    public void onStatusDetailed(int usage, String applicationStatus, int userType, int surveysTaken, String userName);

    public void onMessage(String message);

    public void onResult(int code, String guid);

}
