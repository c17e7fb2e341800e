package com.garretra.request;

public class TraceRequest {
}
