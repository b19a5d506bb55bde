/*
 * Prints the fixed engine version string to standard output.
 */
package com.ralrenor.baidu;

/**
 * 获取引擎版本号，输出到标准输出
 */
public class GetVersionCode {
    public static void main(String[] args) {
        System.out.println("2.0.0");
    }
}
