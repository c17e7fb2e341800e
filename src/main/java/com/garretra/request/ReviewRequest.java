package com.garretra.request;

public class ReviewRequest {
}
