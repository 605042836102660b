package com.project.duolian.https;

/** The result an IResponseCallback receives. */
public class Response {
}
