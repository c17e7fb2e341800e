package com.garretra.response;

/** The answer of adding or editing a comment; the page only checks that the call succeeded. */
public class CommentResponse {
}
