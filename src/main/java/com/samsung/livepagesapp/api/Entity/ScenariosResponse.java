/*
 * A scenarios reply that adds no fields to ResultBase, so only its status and error are held.
 */
package com.samsung.livepagesapp.api.Entity;

public class ScenariosResponse extends ResultBase {
}
