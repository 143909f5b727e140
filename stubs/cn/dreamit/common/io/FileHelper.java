/*
 * Stand-in for cn.dreamit.common.io.FileHelper, from a library of the vendor that is not in the
 * tree or on Maven Central. Written from its caller (OfflineHelper): copyFile really copies.
 */
package cn.dreamit.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileHelper {

    /** Copies src over dst (parents created). @return false when src is no file or the copy fails */
    public static boolean copyFile(File src, File dst) {
        if (src == null || !src.isFile() || dst == null) {
            return false;
        }
        try {
            File parent = dst.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
