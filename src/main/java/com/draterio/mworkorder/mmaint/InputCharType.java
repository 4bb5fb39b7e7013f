/*
 * Names three input character kinds: ALL, ALPHA and NUMERIC.
 */
package com.draterio.mworkorder.mmaint;

enum InputCharType {
	ALL,
	ALPHA,
	NUMERIC
}
