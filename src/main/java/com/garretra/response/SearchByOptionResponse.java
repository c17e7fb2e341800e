package com.garretra.response;

/**
 * Has no fields: Gson parses the answer and keeps none of it.
 */
public class SearchByOptionResponse {
}
