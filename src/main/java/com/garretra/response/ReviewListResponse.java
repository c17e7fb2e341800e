package com.garretra.response;

public class ReviewListResponse {
}
