package com.garretra.response;

public class HomeResponse {
}
