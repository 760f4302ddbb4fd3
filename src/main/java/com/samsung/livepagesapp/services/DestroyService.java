/*
 * Declares an empty class with no members.
 */
package com.samsung.livepagesapp.services;

public class DestroyService {}
