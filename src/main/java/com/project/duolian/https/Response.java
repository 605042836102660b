package com.project.duolian.https;

/**
 * The result an IResponseCallback receives. No request here hands one on yet: AddressSetRequest
 * passes only its exceptions to the caller.
 */
public class Response {
}
