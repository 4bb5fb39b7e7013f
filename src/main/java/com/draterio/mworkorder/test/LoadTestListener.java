package com.draterio.mworkorder.test;

// marker type for the arguments handed to the load test task
public interface LoadTestListener {
	
}
