package com.garretra.request;

public class ReportRequest {
}
