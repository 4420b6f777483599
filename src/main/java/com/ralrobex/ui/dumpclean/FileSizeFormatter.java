/*
 * Turns byte counts into short text. The unit changes at 1000 of the lower unit but divides by
 * powers of 1024. formatSizeShort keeps at most three digits and uses one-letter units. formatSize
 * keeps two decimals and uses two-letter units. splitSize cuts the output of formatSize into a
 * number and a unit.
 */
package com.ralrobex.ui.dumpclean;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeFormatter {

    /*
     * 转换文件大小为B、K、M、G，数字部分最多保留三位数字
     */
    public static String formatSizeShort(long fileSize) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        String unit;
        String wrongSize = "0.00K";
        // Zero and negative sizes return the fixed text without formatting.
        if (fileSize <= 0) {
            return wrongSize;
        }
        if (fileSize < 1000) {
            fileSizeString = df.format((double) fileSize);
            unit = "B";
        } else if (fileSize < 1024000) {
            // KB
            fileSizeString = df.format((double) fileSize / 1024);
            unit = "K";
        } else if (fileSize < 1048576000) {
            // MB
            fileSizeString = df.format((double) fileSize / 1048576);
            unit = "M";
        } else {
            // GB
            fileSizeString = df.format((double) fileSize / 1073741824);
            unit = "G";
        }
        try {
            // The output is trimmed to three digits. For example, "123.45" becomes "123", "12.34"
            // becomes "12.3" and "1.50" stays "1.50". DecimalFormat uses the locale's decimal
            // separator, so the trimming applies only when that separator is '.'.
            if (!TextUtils.isEmpty(fileSizeString) && fileSizeString.contains(".")) {
                String[] temp = fileSizeString.split("\\.");
                String first = temp[0];
                String second = temp[1];
                if (first.length() >= 3) {
                    fileSizeString = first;
                } else {
                    fileSizeString = first + "." + second.substring(0, 3 - first.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSizeString + unit;
    }


    /**
     * 转换文件大小为B、KB、MB、GB
     */
    public static String formatSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        String wrongSize = "0.00KB";
        if (fileSize <= 0) {
            return wrongSize;
        }
        if (fileSize < 1000) {
            // For example, 1536 gives 1.5 KB, printed as "1.50KB".
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1024000) {
            // KB
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1048576000) {
            // MB
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            // GB
            fileSizeString = df.format((double) fileSize / 1073741824)
                    + "GB";
        }
        return fileSizeString;
    }


    public static String[] splitSize(long fileSize) {

        // Negative sizes are clamped to 0, which makes formatSize return "0.00KB".
        if (fileSize < 0) {
            fileSize = 0;
        }
        String[] array = new String[2];
        String fileSizeString = formatSize(fileSize);

        // The first four characters are the number. When the second-to-last character is a digit,
        // the unit is the single "B"; otherwise it is the last two characters. For example, 150000
        // gives "146.48KB": the number "146." loses its dot to become "146", and the unit is "KB".
        // Sizes of 1 to 9 bytes produce five-character text and use the "0.00"/"KB" branch.
        if (fileSizeString.length() >= 6) {
            String num = fileSizeString.substring(0, 4);
            String unit;
            if (fileSizeString.substring(fileSizeString.length() - 2, fileSizeString.length() - 1).matches("[0-9]")) {//正则匹配是否为数字
                unit = fileSizeString.substring(fileSizeString.length() - 1, fileSizeString.length());
            } else {
                unit = fileSizeString.substring(fileSizeString.length() - 2, fileSizeString.length());
            }
            if (num.endsWith(".")) {
                num = num.replace(".", "");
            }
            array[0] = num;
            array[1] = unit;
        } else {
            array[0] = "0.00";
            array[1] = "KB";
        }
        return array;
    }


    public static String formatPercent(double part, double total) {
        // The percent instance multiplies by 100. With no fraction digits set beyond the minimum
        // of 0, one third prints as "33%".
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(0);
        return numberFormat.format(part / total);
    }
}
