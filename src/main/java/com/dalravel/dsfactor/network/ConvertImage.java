package com.dalravel.dsfactor.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/*
* convert image file to bytes
* */
public class ConvertImage
{
    /**
     * Shared by every call and cleared at the start of each, so a failed call returns null.
     */
    static byte[] bytes = null;

    /**
     * Reads the whole file into memory, so a file costs its full size in heap.
     */
    public static byte[] encodefile(File file)
    {
        bytes = null;
        try
        {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead = 0;
            try
            {
                while ((bytesRead = fis.read(b)) != -1)
                {
                    baos.write(b, 0, bytesRead);
                }
                bytes = baos.toByteArray();
            }
            catch (Exception e)
            {
                // read failed: null is returned
            }
            finally
            {
                fis.close();
                baos.close();
            }
        }
        catch (Exception e)
        {
            // file could not be opened or closed: null is returned
        }
        return bytes;
    }
}
