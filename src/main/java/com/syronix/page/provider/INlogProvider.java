/*
 * Provider type for a page's statistics; it adds no methods.
 */
package com.syronix.page.provider;

public interface INlogProvider extends IProvider {
}
