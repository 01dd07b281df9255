package com.dranevex.savingplus.presenter;

public interface SimpleCallback {
    /**
     * This is the empty outcome of a callback whose other outcome carries a type and a stddate.
     */
    void onEmpty();
    void onResult(String type, String stddate);
}
