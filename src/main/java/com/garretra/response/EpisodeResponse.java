package com.garretra.response;

public class EpisodeResponse {
}
