package com.garretra.request;

public class CommentRequest {
}
