/*
 * Names the two pages of the purchase request screen: mainPage and salesPartPage.
 */
package com.draterio.mworkorder.mmaint;

enum PurchaseRequestPage
{
    mainPage, salesPartPage;

}
