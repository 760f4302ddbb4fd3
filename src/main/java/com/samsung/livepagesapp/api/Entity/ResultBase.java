/*
 * Base of every reply class here. On a good reply error stays null, so getErrorMessage gives null
 * and getErrorCode gives 0. setErrorText creates an Error when needed, so code can mark a reply as
 * failed itself.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * Common part of every reply: the success flag and, when the request failed, the error. A reply
 * with no error is a good one.
 */
public class ResultBase implements IErrorAccessor {

    private boolean success;
    private Error error;
    private Boolean showStoreButton;
    private int bookId;

    @Override
    public Error getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorText(String errorText) {
        // Created on demand, so the text can be set on a reply that came with no error.
        if (error == null) {
            error = new Error();
        }
        error.setErrorText(errorText);
    }

    public String getErrorMessage() {
        return error == null ? null : error.getErrorText();
    }

    public int getErrorCode() {
        return error == null ? 0 : error.getErrorCode();
    }

    /**
     * Whether the update dialog offers the store; absent in the reply means no.
     */
    public Boolean isShowStoreButton() {
        // Null and false both give false, so the result is never null despite the Boolean type.
        return showStoreButton != null && showStoreButton;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
