package com.garretra.response;

public class ToggleResponse {
}
