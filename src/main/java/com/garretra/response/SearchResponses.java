package com.garretra.response;

public class SearchResponses {
}
