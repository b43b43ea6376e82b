package com.dalravel.dsfactor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads a whole file into memory in 1 KB chunks. Any exception is swallowed, and null is returned:
 * the static result is cleared at the start of each call.
 */
public class ConvertImage {
    static byte[] bytes;

    /**
     * Convert Image file to Byte array
     */
    public static byte[] encodefile(File file) {
        bytes = null;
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
