package com.syronix.export;

/** Common values the app hands to pages. */
public class CommonDataBean {
}
