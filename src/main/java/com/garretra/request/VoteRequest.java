package com.garretra.request;

public class VoteRequest {
}
