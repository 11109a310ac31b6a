// Stand-in for the maker's controller error handling: validation errors become the RestResponse
// JSON (HTTP 200) with the generic error code and the constraint message; a WegoException reaches WegoExceptionFilter.
package com.cyvedex.web;

import com.cyvedex.web.response.RestResponse;

import java.util.Comparator;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class RestExceptionAdvice {

    @ExceptionHandler(ConstraintViolationException.class)
    public RestResponse handleConstraintViolation(ConstraintViolationException e) {
        String message = e.getConstraintViolations().stream()
                .min(Comparator.comparing((ConstraintViolation<?> v) -> v.getPropertyPath().toString()))
                .map(ConstraintViolation::getMessage)
                .orElse(e.getMessage());
        return RestResponse.error(message);
    }

    /** MethodArgumentNotValidException (@Valid @RequestBody) is a BindException too. */
    @ExceptionHandler({MethodArgumentNotValidException.class, BindException.class})
    public RestResponse handleBindException(BindException e) {
        String message = e.getAllErrors().stream()
                .min(Comparator.comparing(RestExceptionAdvice::errorName))
                .map(ObjectError::getDefaultMessage)
                .orElse(e.getMessage());
        return RestResponse.error(message);
    }

    private static String errorName(ObjectError error) {
        return error instanceof FieldError ? ((FieldError) error).getField() : error.getObjectName();
    }
}
