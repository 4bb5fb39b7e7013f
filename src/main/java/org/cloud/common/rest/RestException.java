/*
 * Unchecked exception that keeps both a message and the underlying cause, so callers need not
 * declare it.
 */
package org.cloud.common.rest;

/**
 * Thrown when a cloud REST call fails outside the HTTP status handling, e.g. on an unreadable reply.
 */
public class RestException extends RuntimeException
{
  public RestException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
