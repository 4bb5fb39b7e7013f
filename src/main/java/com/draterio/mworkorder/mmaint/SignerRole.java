/*
 * Two roles a signer can take: customer or technician.
 */
package com.draterio.mworkorder.mmaint;

public enum SignerRole {
	Customer,
	Technician
}
