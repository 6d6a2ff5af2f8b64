package com.obrinex.econetwork.retrofit.error;

import java.io.IOException;

/**
 * The phone has no connection.
 */
public class NoNetException extends IOException {
}
