package com.garretra.request;

public class WatchPartyInviteRequest {
}
