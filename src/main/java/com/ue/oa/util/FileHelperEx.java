/*
 * Static file helpers: open an asset stream, append text to a file, delete a single file, and
 * delete a directory tree recursively. Failures are mostly caught and printed rather than thrown,
 * so callers see them only through null returns, console output or the boolean from
 * deleteFileDirectory.
 */
package com.ue.oa.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

/**
 * 文件操作类。
 */
public class FileHelperEx {

    /**
     * Returns null both for a null context and for an asset that cannot be opened; the caller owns
     * the returned stream and must close it.
     */
    public static InputStream getAssetsFileInputStream(Context context, String fileName) {
        if (context != null) {
            Resources r = context.getResources();
            AssetManager am = r.getAssets();

            InputStream is = null;
            try {
                is = am.open(fileName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return is;
        }
        return null;
    }

    /**
     *  添加内容到文件
     */
    public static void appendFile(String filePath, String text){
        BufferedWriter bw = null;
        try {
            File file = new File(filePath);
            // The true flag opens the file in append mode, so text goes after existing content,
            // and a missing file is created.
            FileWriter fileWriter = new FileWriter(file, true);
            bw = new BufferedWriter(fileWriter);
            bw.append(text);
        } catch (Exception e) {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // flag stays false for a missing path and for a directory, so both end with the failure
        // message too.
        boolean flag = false;
        if (file.exists()) {
            if (file.isFile()) {
                flag = file.delete();
            }
        } else {
            System.out.println("FileHelperEx deleteFile 文件不存在！ " + filePath);
        }
        if (flag) {
            System.out.println("FileHelperEx deleteFile 删除成功！ " + filePath);
        } else {
            System.out.println("FileHelperEx deleteFile 删除失败！ " + filePath);
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath
     *            要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteFileDirectory(String filePath) {
        boolean flag = true;
        File directory = new File(filePath);
        if (directory.isDirectory()) {
            String[] files = directory.list();
            if(files != null) {
                for (String f : files) {
                    String childPath = new File(directory, f).getPath();
                    flag = deleteFileDirectory(childPath);
                    if (!flag) {
                        return false;
                    }
                }
            }
        }
        // Children are removed depth-first before their parent, and the walk stops at the first
        // child that fails. A plain file skips the listing and is deleted directly. For
        // dir/a/b.txt the order is b.txt, then a, then dir.
        return directory.delete();
    }
}
