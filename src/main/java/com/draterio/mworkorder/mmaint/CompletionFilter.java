/*
 * Three values a completion filter can hold; RouteFilterOption carries one of them.
 */
package com.draterio.mworkorder.mmaint;

enum CompletionFilter {
	ShowAll,
	ShowCompleted,
	HideCompleted
}
