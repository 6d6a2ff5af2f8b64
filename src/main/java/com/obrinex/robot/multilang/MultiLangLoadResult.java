package com.obrinex.robot.multilang;

/**
 * Outcome of loading one language file
 */
public enum MultiLangLoadResult {
    SUCCESS,
    NOT_FOUND
}
