package com.zxy.tiny.callback;

/**
 * Stand-in for the Tiny image compression library (com.zxy.tiny): told on the main thread whether every file was
 * compressed, and the output files in the order of the input.
 */
public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile);
}
