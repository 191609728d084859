/*
 * Reads /proc/cpuinfo, either collecting every line into a list or returning the text after the
 * first colon on the first line that contains "Hardware". Each call opens the file on its own, and
 * read failures give a partial or empty list or null rather than an exception.
 */
package com.tormerel.jtlyanalyticsV2.utils.hardware;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CpuInfoReader {
    // 读取CPU信息
    public static List<String> getCpuInfo() {
        List<String> lines = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading fails partway, the lines read before the failure are still returned.
        return lines;
    }

    // 遍历CPU信息，不做任何输出
    public static void printCpuInfo(List<String> cpuInfo) {
        for (String line : cpuInfo) {
        }
    }

    /**
     * 获取cpu名称
     * @return /proc/cpuinfo中Hardware一行冒号后的内容，未找到或读取失败时为null
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("Hardware")) {
                    br.close();
                    // The text is taken as split, so for "Hardware : X" the result is " X", with
                    // the leading space kept; "contains" also matches the word anywhere in the
                    // line.
                    return line.split(":")[1];
                }
            }
            br.close();
        } catch (IOException e) {
        }
        // Reached when no line matches or the file cannot be read.
        return null;
    }
}
