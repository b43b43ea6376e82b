package com.dalravel.dsfactor.network;

/*
 * Base64 for the service's text fields (password, image zip, invoice PDF), on the platform's codec
 */
public class Base64
{
    /**
     * One line with no breaks, as the service reads it.
     */
    public static String encodeBytes(byte[] source)
    {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s)
    {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
