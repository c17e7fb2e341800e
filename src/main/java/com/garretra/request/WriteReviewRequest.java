package com.garretra.request;

public class WriteReviewRequest {
}
