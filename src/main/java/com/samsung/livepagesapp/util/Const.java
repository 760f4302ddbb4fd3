/*
 * Holds shared string constants: a separator and an extra key.
 */
package com.samsung.livepagesapp.util;

public class Const {


    public static String SEPARATOR_FOR_SIGNATURE_DATE = ";";

    public static String PUSH_MESSAGE_EXTRA = "PUSH_MESSAGE";



}
