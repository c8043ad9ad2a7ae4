package com.syronix.page.provider;

/** The page reports no statistics of its own. */
public class NlogProvider extends BaseProvider implements INlogProvider {
}
