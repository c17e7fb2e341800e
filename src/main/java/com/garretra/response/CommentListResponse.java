package com.garretra.response;

public class CommentListResponse {
}
