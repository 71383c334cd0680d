/*
 * Unchecked exception whose message explains a rejected request; @ResponseStatus makes Spring
 * answer HTTP 400 when it escapes a handler.
 */
package com.quarorex.backend.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class ApiRequestException extends RuntimeException {

    public ApiRequestException(String message) {
        super(message);
    }
}
