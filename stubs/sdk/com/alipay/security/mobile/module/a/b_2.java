// Stand-in for a class of the Alipay security module (outside code no registry serves): reads
// the text of one log file in a folder, "" when it cannot be read.
package com.alipay.security.mobile.module.a;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class b_2 {

    public static String a(String dir, String fileName) {
        try {
            return new String(Files.readAllBytes(new File(dir, fileName).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
