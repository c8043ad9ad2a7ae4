package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's answer listener. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
