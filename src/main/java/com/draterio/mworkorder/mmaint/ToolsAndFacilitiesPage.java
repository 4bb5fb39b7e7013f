/*
 * Enum with one constant per page, main page first.
 */
package com.draterio.mworkorder.mmaint;

/**
 * Pages of the tools and facilities screen.
 */
enum ToolsAndFacilitiesPage
{
    toolsAndFacilitiesMainPage, toolsAndFacilitiesSalesPartPage;

}
