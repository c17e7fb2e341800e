package com.garretra.response;

public class CommentResponse {
}
