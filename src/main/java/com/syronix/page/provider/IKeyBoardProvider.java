/*
 * Provider type for a page's keyboard handling; it adds no methods.
 */
package com.syronix.page.provider;

public interface IKeyBoardProvider extends IProvider {
}
