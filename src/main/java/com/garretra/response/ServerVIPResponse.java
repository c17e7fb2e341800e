package com.garretra.response;

public class ServerVIPResponse {
}
