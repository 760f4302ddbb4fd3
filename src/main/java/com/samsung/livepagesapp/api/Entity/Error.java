/*
 * Pairs a numeric error code with a text and turns the pair into a message. toString maps a few
 * fixed codes to set Russian messages. Any other code yields a generic message that includes both
 * the code and the text. The no-argument constructor gives code 0 and empty text.
 */
package com.samsung.livepagesapp.api.Entity;

public class Error {

    int errorCode;
    String errorText;

    public Error() {
        this.errorCode = 0;
        this.errorText = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public Error(int errorCode, String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    @Override
    public String toString() {
        // For the listed codes the fixed message ignores errorText entirely. Any other code, 0
        // included, falls to default: code 403 with text "x" gives "Error #403, x".
        switch (errorCode) {
            case 400: return  "Неправильный запрос, ошибка на стороне клиента";
            case 401: return  "Не авторизован, если гость пытается сделать не разрешенный запрос";
            case 404: return  "Ресурс не найден, при обращении клиента к несуществующему адресу";
            case 418: return  "«Я — чайник»";
            case 500: return  "Внутренняя ошибка сервера";
            case 501: return  "Метод не реализован";
            default:
                return  "Error #" + getErrorCode() + ", " + getErrorText();
        }
    }
}
