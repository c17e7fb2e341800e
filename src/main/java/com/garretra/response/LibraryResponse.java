package com.garretra.response;

public class LibraryResponse {
}
