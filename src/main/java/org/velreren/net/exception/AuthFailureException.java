package org.velreren.net.exception;

/** A request that could not be authorised. */
public class AuthFailureException extends HttpException {
}
