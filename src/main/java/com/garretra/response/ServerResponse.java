package com.garretra.response;

public class ServerResponse {
}
