package com.garretra.response;

public class recommendationsResponse {
}
