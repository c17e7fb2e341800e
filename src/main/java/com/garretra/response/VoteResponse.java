package com.garretra.response;

public class VoteResponse {
}
