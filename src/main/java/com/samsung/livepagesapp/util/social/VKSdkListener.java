/*
 * Declares an empty class with no fields or methods.
 */
package com.samsung.livepagesapp.util.social;

public class VKSdkListener {}
