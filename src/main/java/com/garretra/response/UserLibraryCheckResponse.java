package com.garretra.response;

public class UserLibraryCheckResponse {
}
