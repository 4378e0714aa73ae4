// Stand-in for com.SafetyFile.StsFSCNativeClass, native file-decryption code that cannot run on the
// JVM. It decrypts nothing: the file's bytes come back unchanged.
package com.SafetyFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StsFSCNativeClass {

    /** The file's bytes as they are, or an empty array when it cannot be read. */
    public static byte[] SimpleDataDeCrypt4(String path, String key, int offset, int length, boolean flag1, boolean flag2) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
