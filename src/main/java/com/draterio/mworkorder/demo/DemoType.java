/*
 * Demo variants; None marks a non-demo database or an unreadable stored mode.
 */
package com.draterio.mworkorder.demo;

public enum DemoType
{
   None,
   FieldService,
   AssetManagement
}
