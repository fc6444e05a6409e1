package com.pi.sn.util.apache;

/**
 * 字符串工具类，即commons-lang3的StringUtils
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
