package com.draterio.mworkorder.designer;
