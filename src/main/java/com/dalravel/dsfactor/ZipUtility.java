/*
 * Packs every regular file under a directory tree into one ZIP archive. zipDirectory opens the
 * output stream and closes it in a finally block, and zip recurses depth-first with the root kept
 * as the fixed base for entry names. Folders get no entries of their own, so empty folders are
 * left out.
 */
package com.dalravel.dsfactor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtility {

    /**
     * Zip it
     *
     * @param zipFile output ZIP file location
     */
    public static final void zipDirectory(File dir, File zipFile)
            throws IOException {

        ZipOutputStream zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipFile));

        try {
            zip(dir, dir, zipOutputSteam);
        } finally {
            zipOutputSteam.close();
        }
    }

    private static final void zip(File directory, File base, ZipOutputStream zos) throws IOException {
        File[] files = directory.listFiles();
        byte[] buffer = new byte[8192];
        int read = 0;
        for (int i = 0, n = files.length; i < n; i++) {
            if (!files[i].isDirectory()) {
                // For example, base /data/out and file /data/out/docs/a.pdf give the entry
                // docs/a.pdf, with the +1 dropping the separator.
                FileInputStream in = new FileInputStream(files[i]);
                // entry names are relative to the base directory
                ZipEntry entry = new ZipEntry(files[i].getPath().substring(base.getPath().length() + 1));
                try {
                    zos.putNextEntry(entry);
                    while (-1 != (read = in.read(buffer))) {
                        zos.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            } else {
                zip(files[i], base, zos);
            }
        }
    }
}
