/*
 * Names three orientations: landscape, portrait and undefined.
 */
package com.draterio.mworkorder.mmaint;

enum Orientation
{
	landscape, portrait, undefined;
}
