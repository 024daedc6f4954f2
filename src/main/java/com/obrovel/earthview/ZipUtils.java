/*
 * Zips a single file or a whole folder tree with java.util.zip. For a folder, collectFiles first
 * gathers every descendant. zipFolder then writes each regular file through addFileToZip under its
 * path relative to the folder. zipFile writes one entry named after the file. Errors are printed
 * and not rethrown, so callers get no signal of failure.
 */
package com.obrovel.earthview;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void addFileToZip(File path, File srcFile, ZipOutputStream zip)
        throws IOException
        {
            try (FileInputStream in = new FileInputStream(srcFile)) {
                // Strips the folder's canonical path and the separator after it. Folder
                // "/data/notes" and file "/data/notes/a/b.txt" give the entry "a/b.txt".
                String filePath = srcFile.getCanonicalPath().substring(path.getCanonicalPath().length()+1,srcFile.getCanonicalPath().length());
                zip.putNextEntry(new ZipEntry(filePath));
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so >= 0 copies every chunk; with a 1 KB buffer
                // it never returns 0.
                while ((len = in.read(buf)) >= 0) {
                    zip.write(buf, 0, len);
                }
                zip.closeEntry();
            }
        }
        // recursively add files to the file list to be zipped
        public static void collectFiles(File file, List<File> fileList) {
            try {    
                // listFiles gives null for a path that is not a readable directory. The resulting
                // exception is printed and the list is left as it stands.
                File[] files = file.listFiles();
                for (File file2 : files) {
                    // Directories are added before their contents, depth first. zipFolder later
                    // skips them, so empty directories produce no entry.
                    fileList.add(file2);
                    if (file2.isDirectory()) {
                        collectFiles(file2, fileList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public static void zipFolder(String dstpath, File folder, List<File> fileList) {
            try (FileOutputStream out = new FileOutputStream(dstpath+"/"+folder.getName() + ".zip");
                ZipOutputStream zipOut = new ZipOutputStream(out)) {
                for (File file : fileList) {
                    if (!file.isDirectory()) {
                        addFileToZip(folder,file, zipOut);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    // Simple file zip
       public static void zipFile(String path_file_src, String path_file_zip) {
        try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(path_file_zip)));
            BufferedInputStream origin = new BufferedInputStream(new FileInputStream(path_file_src), 2048)) {
            byte data[] = new byte[2048];
            // Only the last path segment names the entry, so "/sdcard/a/log.txt" unzips as
            // "log.txt" without its directories.
            String filename=path_file_src.substring(path_file_src.lastIndexOf("/")+1);
            ZipEntry entry = new ZipEntry(filename);
            zipOut.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, 2048)) != -1) {
                zipOut.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
