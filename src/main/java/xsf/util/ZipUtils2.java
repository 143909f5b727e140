/*
 * Wraps zip4j to pack a file or folder into a zip and to extract a zip into a folder. Both methods
 * first check that the source exists and close the ZipFile in a finally block. Failures therefore
 * propagate as exceptions, but the archive handle is still released.
 */
package xsf.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

/**
 * 压缩与解压（zip4j）。password 为空时不加密；有密码时按 AES-256 加密，解压时用同一密码。
 */
public class ZipUtils2 {

    /**
     * 压缩文件或文件夹 src 到 zip 文件 target；文件夹连同其名称一起压入。
     */
    public static void zip(String src, String target, String password) throws Exception {
        File source = new File(src);
        if (!source.exists()) {
            throw new Exception("文件不存在：" + src);
        }
        File zip = new File(target);
        // Missing parent folders of the target are created; a bare file name has no parent and is
        // written relative to the working directory.
        if (zip.getParentFile() != null && !zip.getParentFile().exists()) {
            zip.getParentFile().mkdirs();
        }
        ZipParameters parameters = new ZipParameters();
        ZipFile zipFile;
        // Null and empty passwords both mean no encryption; a non-empty password turns on AES-256
        // and is passed to ZipFile so it can encrypt entries.
        if (password != null && password.length() > 0) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            zipFile = new ZipFile(zip, password.toCharArray());
        } else {
            zipFile = new ZipFile(zip);
        }
        try {
            if (source.isDirectory()) {
                zipFile.addFolder(source, parameters);
            } else {
                zipFile.addFile(source, parameters);
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * 解压 zip 文件 src 到文件夹 target；加密的压缩包需要 password，密码错误时抛出异常。
     */
    public static void unzip(String src, String target, String password) throws Exception {
        File source = new File(src);
        if (!source.exists()) {
            throw new Exception("文件不存在：" + src);
        }
        ZipFile zipFile = new ZipFile(source);
        try {
            // Files that zip4j cannot read as archives are rejected before the encryption check.
            if (!zipFile.isValidZipFile()) {
                throw new Exception("压缩文件不合法：" + src);
            }
            // A password is required and set only when the archive reports encryption; for a plain
            // archive, a given password is ignored.
            if (zipFile.isEncrypted()) {
                if (password == null || password.length() == 0) {
                    throw new Exception("压缩文件已加密，请输入密码");
                }
                zipFile.setPassword(password.toCharArray());
            }
            File dir = new File(target);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            zipFile.extractAll(dir.getAbsolutePath());
        } finally {
            zipFile.close();
        }
    }
}
