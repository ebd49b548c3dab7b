/*
 * Reads a text file into a single string.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用于文件操作的静态工具方法类。
 *
 */
public final class FileUtils {


    /**
     * 读取文件中的所有行。
     *
     * @param directory  目录路径。
     * @param fileName   要读取的文件名称。
     * @return 拼接后的文件内容（不含换行符），文件不存在时返回 null。
     */
    public static String readFileLines(String directory, String fileName) {
        // All lines of the UTF-8 file are joined with their line breaks removed, so a file holding
        // "a\nb" gives "ab".
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        // An IOException ends reading silently and returns whatever was read before it.
        try {
            File file = new File(directory, fileName);
            if (!file.exists()) {
                // A missing file returns null, while an empty existing file returns "".
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException ignore) {
        } finally {
            // Once opened, the reader is closed on every path.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable throwable) {
                // ignore
            }
        }
        return stringBuilder.toString();
    }
}
