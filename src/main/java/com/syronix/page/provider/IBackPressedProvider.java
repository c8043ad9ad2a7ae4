package com.syronix.page.provider;

public interface IBackPressedProvider extends IProvider {
    /** Back in the page's history, else closes the page. */
    void onBackPressed();
}
