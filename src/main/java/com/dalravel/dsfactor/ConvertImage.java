package com.dalravel.dsfactor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads a whole file into memory in 1 KB chunks. Any exception is swallowed, and the static result
 * of the previous call is returned, or null on the first call.
 */
public class ConvertImage {
    static byte[] bytes;

    /**
     * Convert Image file to Byte array
     */
    public static byte[] encodefile(File file) {

        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];

            try {
                int bytesRead = 0;

                while ((bytesRead = fis.read(b)) != -1) {
                    bos.write(b, 0, bytesRead);
                }

                bytes = bos.toByteArray();
            } finally {
                fis.close();
                bos.close();
            }

        } catch (Exception ioExp) {

        }
        return bytes;

    }


}
