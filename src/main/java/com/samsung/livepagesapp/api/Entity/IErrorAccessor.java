package com.samsung.livepagesapp.api.Entity;

/** Error accessor interface. */
public interface IErrorAccessor {
    /**
     * Shared accessor for an Error, whatever class holds it.
     */
    public Error getError();
}
