// Stand-in for the Zendesk Support SDK (not served).
package com.zendesk.service;

/** Stand-in for the Zendesk SDK's error answer (SDK not served). */
public interface ErrorResponse {
    String getReason();
}
