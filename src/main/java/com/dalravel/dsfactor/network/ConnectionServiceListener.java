package com.dalravel.dsfactor.network;

/*Server Listener for Data Factor Application*/
public interface ConnectionServiceListener
{
    /**
     * Receives either the response body or one of the service's error strings.
     */
    public void onServiceComplete(String serviceresponse);

    /**
     * Called instead of the one-argument form when the request carried a reference.
     */
    public void onServiceComplete(String response, String reference);
}
