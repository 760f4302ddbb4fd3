package com.samsung.livepagesapp.api.Entity;

/** Invalid response from the REST API. */
public class InvalidResponseException extends RuntimeException {
}
