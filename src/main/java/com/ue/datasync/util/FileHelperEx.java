/*
 * Two static file helpers. One opens a named asset through the context's AssetManager, and the
 * other appends text to a file path. Both print the stack trace and swallow exceptions, so callers
 * see failure only as a null stream or a write that never happened.
 */
package com.ue.datasync.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

public class FileHelperEx {     
    /**
     * Returns null when context is null or the asset cannot be opened; the caller owns the
     * returned stream and must close it.
     */
    public static InputStream getAssetsFileInputStream(Context context, String assetsFilename) {    
        InputStream is = null;
        
        if (context == null) return is;
        
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open(assetsFilename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return is;
    }
    
    public static void appendFile(String filename, String content) {
        Exception e;
        FileWriter fw = null;
        BufferedWriter bw = null;
        
        try {
            File file = new File(filename);
            // The true flag opens the file in append mode and creates it when absent, so repeated
            // calls build up content.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
                  
            bw.append(content);
        } 
        catch(Exception ex) {
            e = ex;
            e.printStackTrace();
        }
        finally {
            // Closing the BufferedWriter flushes its buffer and closes the FileWriter beneath it;
            // without this the appended text may never reach the file.
            if (bw != null) {
                try {
                    bw.close();
                } 
                catch(Exception ex) {
                    e = ex;
                    e.printStackTrace();
                }
            }         
        }
    }
     
}
