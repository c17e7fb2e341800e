package com.garretra.response;

public class SeasonServersResponse {
}
