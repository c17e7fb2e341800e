package com.garretra.request;

public class WatchPartyCreateRequest {
}
