package com.syronix.export;

/** Service contract handed to the hybrid layer by the app (no member is used yet). */
public interface IImageBrowser {
}
