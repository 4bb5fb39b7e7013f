package com.draterio.mworkorder.mmaint;

/**
 * This enum is used to represent the possible pages for adding part to work order.
 */
enum PartPage { mainPage, salesPartPage }
