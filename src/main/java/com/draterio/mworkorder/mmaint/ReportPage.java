/*
 * Two report pages: a main page and a sales-part page.
 */
package com.draterio.mworkorder.mmaint;

enum ReportPage
{
	mainPage, salesPartPage;
}
